/*
 * Holds one RAID set's array block as public fields: stripe size, state, flags, type, member
 * count, location and member records. It turns these coded values into display text, localized
 * through ObjectFactory.getString for state and location. It also compares and deep-copies blocks,
 * and formats the per-member lines used in RAIDArraySet's report.
 */
package norvatec.entity;

import norvatec.ui.SIISprintf;

/**
 * This class which you can use to add data to the printed page inside a RAID page.
 */

public class RioArrayBlockClass
{
    public long stripeSize;
    public short arrayState;
    public short flags;
     // RAID set types
     // RAID_ARRAY_SET_STRIPED     =  1,
     // RAID_ARRAY_SET_MIRRORED    =  2,
     // RAID_ARRAY_SET_MIR_STRIPED =  3,      //RAID0+1
    public byte arrayType;
    /**
     * Kept separately from members; getMemberCount reports this byte, not the array length.
     */
    public byte numMembers;
    public byte arrayLoc;
    public byte pad;
    /**
     * GetRebuildRate returns 0 while this is null.
     */
    public RioArrayMemberClass[] members;
    /**
     * Copied from the owning set once, in the constructor; assign leaves it unchanged.
     */
    int ControllerId;    // belong to which controller
    RAIDArraySet array;

    /**
     * Four localized names built when the class loads, which also loads ObjectFactory. arrayLoc
     * selects one of them, so it must be 0 to 3.
     */
    static String[] location = new String[]
    {
        ObjectFactory.getString("RAID_SET_LOCATION1"), 
        ObjectFactory.getString("RAID_SET_LOCATION2"), 
        ObjectFactory.getString("RAID_SET_LOCATION3"), 
        ObjectFactory.getString("RAID_SET_LOCATION4")
    };
     
    RioArrayBlockClass(RAIDArraySet ary)
    {
        array = ary;
        ControllerId = ary.ControllerIndex;
    }
    
    public int GetRebuildRate()
    {
        /// If only there have member, have rebuild rate, else none. 
        if(members == null)
          return 0;
        // The first member's rebuild rate stands for the whole set.
        return members[0].RebuildRate;
    }

    /**
      * According to assign field name (ArrayBlock.arrayType)  to get raid type name.
      *          switch (arrayType)
      *          1 ==> "Striped Set"
      *          2 ==> "Mirrored Set"
      *          3 ==> "Mirrored Striped Set"      // RAID0+1
      *          otherwise "Unknown"
      * @return raidType        : the string of raid type.
      */
    public String getRaidType()
    {
        String raidType = "";
        // For example, arrayType 3 gives Mirrored Striped Set, while 0 or 4 give Unknown.
        switch (arrayType)
        {
            case 1:
                raidType = "Striped Set";
                break;
            case 2:
                raidType = "Mirrored Set";
                break;
            case 3:
                raidType = "Mirrored Striped Set";
                break;
            default:
                raidType = "Unknown";
        }
        return raidType;
    }
    
    public boolean equals(Object o)
    {
        RioArrayBlockClass rio = (RioArrayBlockClass)o;
        
        // Scalar fields are compared first. Members are compared only when all of these match, and
        // then pairwise in order.
        boolean result =  arrayLoc == rio.arrayLoc &&
		          arrayState == rio.arrayState  &&
		          arrayType == rio.arrayType &&
		          flags == rio.flags &&
		          numMembers == rio.numMembers &&
		          stripeSize == rio.stripeSize;
	   if(result)
	   {
	       if(members.length != rio.members.length)
                   return false;
	       for(int i = 0; i < members.length; i++)
	       {
                 if(!members[i].equals(rio.members[i]))
		          return false;
	       }
	       return true;
	   }
	   else
	         return false;
    }
    
    public void assign(RioArrayBlockClass rio)
    {
        arrayLoc = rio.arrayLoc;
        arrayState = rio.arrayState;
        arrayType = rio.arrayType;
        flags = rio.flags;
        numMembers = rio.numMembers;
        stripeSize = rio.stripeSize;
        
        // Members are rebuilt as new records whose parent is this block, then filled from the
        // source's records.
        members = new RioArrayMemberClass[rio.members.length];
        for(int i = 0; i < rio.members.length; i++)
	{
	        members[i] =  new RioArrayMemberClass(this);
	        members[i].assign(rio.members[i]);
	}
    }
    
    public String getState()
    {
        String stateName = "";
        // The states are single bits 1, 2, 4 and 8, mapping to the first four state strings. For
        // example, 4 gives RAID_SET_STATE3, and any other value, including a mix such as 3, gives
        // RAID_SET_STATE5.
        switch(arrayState)
        {
            case 1:
            	stateName = ObjectFactory.getString("RAID_SET_STATE1");
                break;                
            case 2:
            	stateName = ObjectFactory.getString("RAID_SET_STATE2");
                break;
            case 4:
            	stateName = ObjectFactory.getString("RAID_SET_STATE3");
                break;
            case 8:
            	stateName = ObjectFactory.getString("RAID_SET_STATE4");
                break;
            default:
                stateName = ObjectFactory.getString("RAID_SET_STATE5");
        }
        return stateName;
    }
    
    /**
      * According to assign field name (ArrayBlock.arrayLoc) return the RAID array location,
      * looked up in the location table.
      * @return location            : the string of RAID array location.
      */
    public String getLocation()
    {
        return location[arrayLoc];
    }
    
    public String getMemberCount()
    {
        return Byte.toString(numMembers);
    }
    
    public boolean getSpareEnable()
    {
        // Bit 0 of flags marks a hot spare, so flags 1 or 3 give true and 2 gives false.
        return (flags & 0x01) != 0;
    }

    public String GetConfiguration()
    {
        
        String MbrConfig = "";
       
        String fmtMbr =  "                        Member index        %d\n" + 
                                  "                        Device index        %d\n" + 
                                  "                        Member state        %s\n" ;
        MbrConfig = MbrConfig + "                Members information -\n";
        // One three-line entry per member, in array order, all under a single heading.
        for(int i = 0; i < members.length; i++ )
        {
            MbrConfig = MbrConfig + SIISprintf.sprintf( fmtMbr, 
                                                      new Object[] {
							         new Integer( members[i].memIdx ),
							         new Integer( members[i].DevIdx ),
								  members[i].GetMbrState() } );
        }
              
        
        return MbrConfig;
    }

  
}
