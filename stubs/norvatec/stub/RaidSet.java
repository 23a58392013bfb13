// Stand-in for the RAID controller and its driver: one RAID set kept in the stand-in's memory,
// with its members and the 256-word identify block the driver reports for it.
package norvatec.stub;

import java.util.ArrayList;

public class RaidSet implements Cloneable {
    public static final int STRIPED = 1;
    public static final int MIRRORED = 2;
    public static final int MIRRORED_STRIPED = 3;

    public static final int FUNCTIONAL = 1;
    public static final int DEGRADED = 2;
    public static final int REBUILDING = 4;
    public static final int OFFLINE = 8;

    public static final int MEMBER_FUNCTIONAL = 1;
    public static final int MEMBER_REBUILDING = 2;

    /** Flags bit 0: a spare takes the place of a missing member. */
    public static final int FLAG_HOT_SPARE = 1;

    /** Sectors each member keeps at its end for the set's metadata. */
    static final long RESERVED_SECTORS = 2048;

    public int type;
    /** Members of the complete set. */
    public int width;
    public long stripeSize;
    public int flags;
    public int location;
    public int rate;
    /** Sectors each member contributes. */
    public long memberSectors;
    public String metaVersion = "";
    public Member[] members = new Member[0];
    /** Filled by the driver in the copies it hands out. */
    public int state;
    public int[] identify;

    public static class Member implements Cloneable {
        public int memIdx;
        public int devIdx;
        public int state;
        public double percent;
        long since;

        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }
    }

    public static String Name(int type) {
        switch (type) {
            case STRIPED:
                return "SiI RAID 0 Set";
            case MIRRORED:
                return "SiI RAID 1 Set";
            default:
                return "SiI RAID 0+1 Set";
        }
    }

    public static String Level(int type) {
        switch (type) {
            case STRIPED:
                return "RAID 0";
            case MIRRORED:
                return "RAID 1";
            default:
                return "RAID 10";
        }
    }

    /** Distinct stripe positions: a member at memIdx holds position memIdx % Stripes(). */
    public int Stripes() {
        if (type == MIRRORED)
            return 1;
        if (type == MIRRORED_STRIPED)
            return width / 2;
        return width;
    }

    public long Capacity() {
        return memberSectors * (type == MIRRORED ? 1 : Stripes());
    }

    public int State() {
        for (int i = 0; i < members.length; i++)
            if (members[i].state == MEMBER_REBUILDING)
                return REBUILDING;
        if (!Covered(members))
            return OFFLINE;
        if (members.length < width)
            return DEGRADED;
        return FUNCTIONAL;
    }

    /** True when the functional members hold every stripe position. */
    boolean Covered(Member[] list) {
        int stripes = Stripes();
        for (int pos = 0; pos < stripes; pos++) {
            boolean found = false;
            for (int i = 0; i < list.length && !found; i++)
                found = list[i].state == MEMBER_FUNCTIONAL && list[i].memIdx % stripes == pos;
            if (!found)
                return false;
        }
        return true;
    }

    Member Find(int memIdx) {
        for (int i = 0; i < members.length; i++)
            if (members[i].memIdx == memIdx)
                return members[i];
        return null;
    }

    Member FindDisk(int devIdx) {
        for (int i = 0; i < members.length; i++)
            if (members[i].devIdx == devIdx)
                return members[i];
        return null;
    }

    /** Lowest member index not in use, or -1 when the set is complete. */
    int FreeSlot() {
        for (int m = 0; m < width; m++)
            if (Find(m) == null)
                return m;
        return -1;
    }

    void Add(Member m) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < members.length; i++)
            list.add(members[i]);
        int at = 0;
        while (at < list.size() && ((Member) list.get(at)).memIdx < m.memIdx)
            at++;
        list.add(at, m);
        members = (Member[]) list.toArray(new Member[list.size()]);
    }

    Member[] Without(Member m) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < members.length; i++)
            if (members[i] != m)
                list.add(members[i]);
        return (Member[]) list.toArray(new Member[list.size()]);
    }

    public Object clone() {
        try {
            RaidSet s = (RaidSet) super.clone();
            s.members = new Member[members.length];
            for (int i = 0; i < members.length; i++)
                s.members[i] = (Member) members[i].clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * The set's identify block: name in words 27-46 and meta version in words 23-26, both low
     * byte first; capacity in words 100-103; SMART in words 82 and 85 bit 0 when every member
     * disk has it.
     */
    int[] Identify(boolean smartSupported, boolean smartEnabled) {
        int[] w = new int[256];
        PutString(w, 23, 4, metaVersion);
        PutString(w, 27, 20, Name(type));
        w[49] = 0x0200;
        Disk.PutLong(w, 60, 2, Math.min(Capacity(), 0x0FFFFFFFL));
        w[82] = 0x4000 | (smartSupported ? 1 : 0);
        w[83] = 0x4400;
        w[85] = smartEnabled ? 1 : 0;
        Disk.PutLong(w, 100, 4, Capacity());
        return w;
    }

    /** Two characters a word, the first in the low byte, padded with spaces. */
    static void PutString(int[] w, int start, int count, String s) {
        for (int i = 0; i < count; i++) {
            int lo = 2 * i < s.length() ? s.charAt(2 * i) & 0xFF : ' ';
            int hi = 2 * i + 1 < s.length() ? s.charAt(2 * i + 1) & 0xFF : ' ';
            w[start + i] = (hi << 8) | lo;
        }
    }
}
