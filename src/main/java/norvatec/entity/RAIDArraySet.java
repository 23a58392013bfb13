/*
 * Represents one RAID set on a controller as a pair of blocks. The array block holds the type,
 * state, location and members; the identify block holds the name, capacity, meta version and SMART
 * data. Most getters delegate to one of the two blocks. The set also resolves its members to
 * DeviceClass objects through the computer held by ObjectFactory, and it builds a text report for
 * the configuration dump.
 */
package norvatec.entity;

import java.util.ArrayList;

import norvatec.ui.SIISprintf;

/**
 * This class define RAID array set include ArrayBlock and Identify block.
 */

public class RAIDArraySet extends SiIEntity
{
    /**
     * Created in the constructor and kept for the life of the set. assign copies into these
     * objects rather than replacing them.
     */
    private RioArrayBlockClass ArrayBlock;
    private RioIdentifyClass ArrayIdentify;
    /**
     * Treated as 1-based: GetDevices reads card ControllerIndex-1 from the computer's card list.
     */
    public int ControllerIndex;
  
    public RAIDArraySet(int ctrller)
    {
        ControllerIndex = ctrller;
        // The block takes a back-reference to this set and copies ControllerIndex at this point,
        // so ControllerIndex must be set first.
        ArrayBlock = new RioArrayBlockClass(this);
        ArrayIdentify = new RioIdentifyClass(ctrller);
    }
  
    /**
     * Two sets are equal when the controller index, the array block (including every member) and
     * the identify block all match.
     */
    public boolean equals(Object o)
    {
        RAIDArraySet array = (RAIDArraySet)o;
      
        return ControllerIndex == array.ControllerIndex &&
		            ArrayBlock.equals(array.ArrayBlock)  &&
		            ArrayIdentify.equals(array.ArrayIdentify);
    }
  
    /**
     * Copies field by field into this set's existing blocks, so the block's back-reference keeps
     * pointing at this set.
     */
    public void assign(RAIDArraySet array)
    {
        ControllerIndex = array.ControllerIndex;
        ArrayBlock.assign(array.ArrayBlock);
        ArrayIdentify.assign(array.ArrayIdentify);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////// public service method //////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    
    /**
    * Get the set name.
    * @return set name will keep.
    */    
    public String GetName()
    {
       // The firmware's RAID 0+1 name is shown as RAID 10; every other name passes through
       // unchanged.
       String name = ArrayIdentify.getName();
       if(name.equals("SiI RAID 0+1 Set"))
       {
            name = "SiI RAID 10 Set";
       }
       return name;
    }
    
    public ArrayList GetDevices()
    {
	ArrayList memberDevices = new ArrayList();
	
	Computer computer = ObjectFactory.QueryComputer();	
	ArrayList cards = computer.GetCards();
	
	// For example, ControllerIndex 2 reads cards.get(1), the second card.
	CardClass card = (CardClass)cards.get(ControllerIndex - 1);	
	ArrayList devs = card.GetDevices();	
	
	RioArrayMemberClass[] members = ArrayBlock.members;
	// The result follows member order. A member whose DevIdx matches no DeviceIndex on the card is
	// left out, and the first matching device wins.
	for( int k = 0; k < members.length; k++ )
	{
	    for( int i = 0; i < devs.size(); i++ )
	    {
	        if( ((DeviceClass)devs.get(i)).DeviceIndex == members[k].DevIdx )
		    {
		       memberDevices.add(devs.get(i));
		       break;
		    }                
	    }	
	}
	return memberDevices;
    }
    
    public RioArrayBlockClass getArrayBlock()
    {
        return ArrayBlock;
    }
    
    public RioIdentifyClass getIdentify()
    {
        return ArrayIdentify;
    }
    
    
    public int getControllerIdx()
    {
	return this.ControllerIndex;
    } 
  
    /**
      * Get the array meta version string.
      * @return  metaVersion        : the string of array meta version.
      */
    public String getMetaVer()
    {
        return ArrayIdentify.getMetaVer();
    }

    /**
      * According to assign field name to get capacity.
      * @return  capacity           : the string of array capacity.
      */  
    public String getCapacity()
    {
        return ArrayIdentify.getCapacity();
    }
    
    /**
      * According to assign field name to get RAID array mode.
      */
    public String GetMode()
    {
        return ArrayIdentify.GetMode();
    }
    
    public String GetSmartSupport()
    {
        return ArrayIdentify.GetSmartSupport();
    }
    
    public String GetSmartEnable()
    {
        return ArrayIdentify.GetSmartEnable();
    }
    
    public String GetSmartStatus()
    {
        return ArrayIdentify.GetSmartStatus();
    }
    
    /**
      * According to assign field name to get state
      * @return  state              : the string of array state.
      */  
    public String getState()
    {
      return ArrayBlock.getState();
    }
    
    /**
      * According to assign field name to get RAID type
      * @return  raidType           : the string of raid type.
      */  
    public String getRaidType()
    {
      return ArrayBlock.getRaidType();
    }

    public String getLocation()
    {
      return ArrayBlock.getLocation();
    }

    public String getMemberCount()
    {
      return ArrayBlock.getMemberCount();
    }
    
    public boolean getSpareEnable()
    {
      return ArrayBlock.getSpareEnable();
    }
    
    public int getRebuildRate()
    {
      return ArrayBlock.GetRebuildRate();
    }
    
    public int getArrayIndex()
    {
        return ArrayIdentify.arrayIdx;
    }
    
    public String GetConfiguration()
    {
          String SetInfo = "";
          String MbrConfig = "";

          // The values list must line up with the placeholders in order: the index, then nine
          // strings, then any type-specific numbers, then the spare flag, the member count and the
          // two sub-reports.
          String fmtSet =     "        Set number %d information -\n" + 
                                    "                Set name                %s\n" + 
                                    "                Set type                %s\n" + 
                                    "                Set state               %s\n" +
                                    "                Set location            %s\n" +        
                                    "                Meta version            %s\n" +
                                    "                Capacity                %s\n" +
                                    "                SMART Support           %s\n" +
                                    "                SMART Enabled           %s\n" +
                                    "                SMART Status            %s\n";
          ArrayList values = new ArrayList();
          values.add(new Integer( ArrayIdentify.arrayIdx ));
          values.add( GetName() );
          values.add( getRaidType() );
          values.add( getState() );
          values.add( getLocation() );
          values.add( getMetaVer() );
          values.add( getCapacity() );
          values.add( GetSmartSupport() );
          values.add( GetSmartEnable() );
          values.add( GetSmartStatus() );
          // Type 1 adds the stripe size, type 2 the rebuild rate, and type 3 both; any other type
          // adds neither line.
          if( ArrayBlock.arrayType == 1 ) // raid type is 1 (Striped Set)
          {
                fmtSet = fmtSet + "                Stripe size             %d Bytes\n";
                values.add( new Long( ArrayBlock.stripeSize ) );
          }
          else if ( ArrayBlock.arrayType == 2 ) // raid type is 2 (Mirrored Set)
          {
                fmtSet = fmtSet + "                Rebuild rate            %d\n";
                values.add( new Integer( ArrayBlock.GetRebuildRate() ) );
          }
          else if ( ArrayBlock.arrayType == 3 ) // raid type is 3 (Mirrored & Striped Set)
          {
                fmtSet = fmtSet + "                Stripe size             %d Bytes\n" +
                                 "                Rebuild rate            %d\n";
                values.add( new Long( ArrayBlock.stripeSize ) );
                values.add( new Integer( ArrayBlock.GetRebuildRate() ) );
          }        
  
          // The last two %s take the member report from the array block, followed by the identify
          // report.
          fmtSet = fmtSet + "                Hot Spare               %s\n" + 
                                   "                Members count           %s\n" +
                                  "\n%s%s";
                                 
          MbrConfig = ArrayBlock.GetConfiguration();
          values.add(getSpareEnable() ? "Yes" : "No");
          values.add(getMemberCount());
          values.add( MbrConfig );
          values.add( ArrayIdentify.GetConfiguration() );
          // This string only Raid information. 
          return SIISprintf.sprintf( fmtSet,values.toArray() );
    }

    /**
     * The key is the controller index and the array index joined by a colon. For example,
     * controller 2 with array 0 gives 2:0.
     */
    public String getRaidKey()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(ControllerIndex);
        buf.append(":");
        buf.append(ArrayIdentify.arrayIdx);
        return buf.toString(); 
    }
}
