/*
 * Holds one member's state as plain fields. GetMbrState turns the state into display text, and
 * equals and assign cover the same five fields. So after a.assign(b), a.equals(b) holds, and a
 * caller can compare first and copy only on change.
 */
package norvatec.entity;

/**
 * One member of a RAID array block.
 */
public class RioArrayMemberClass
{
    // Member states
    public static final short MEMBER_FUNCTIONAL = 1;
    public static final short MEMBER_REBUILDING = 2;
    public static final short MEMBER_MISSING = 4;

    public byte memIdx;
    public int DevIdx;
    public short mbrState;
    public int RebuildRate;
    public int Percent;

    public RioArrayMemberClass(RioArrayBlockClass owner)
    {
    }

    public String GetMbrState()
    {
        // Only 1, 2 and 4 have their own text; any other value, such as 0 or 3, gets
        // RAID_MEMBER_STATE4.
        switch(mbrState)
        {
            case MEMBER_FUNCTIONAL:
                return ObjectFactory.getString("RAID_MEMBER_STATE1");
            case MEMBER_REBUILDING:
                return ObjectFactory.getString("RAID_MEMBER_STATE2");
            case MEMBER_MISSING:
                return ObjectFactory.getString("RAID_MEMBER_STATE3");
            default:
                return ObjectFactory.getString("RAID_MEMBER_STATE4");
        }
    }

    public boolean equals(Object o)
    {
        RioArrayMemberClass m = (RioArrayMemberClass)o;
        return memIdx == m.memIdx && DevIdx == m.DevIdx && mbrState == m.mbrState &&
               RebuildRate == m.RebuildRate && Percent == m.Percent;
    }

    public void assign(RioArrayMemberClass m)
    {
        memIdx = m.memIdx;
        DevIdx = m.DevIdx;
        mbrState = m.mbrState;
        RebuildRate = m.RebuildRate;
        Percent = m.Percent;
    }
}
