/*
 * Builds and holds the in-memory model of the host: a Computer with its controller cards,
 * channels, devices and RAID sets, all read through FirmwareHandler calls when the class loads.
 * Every entity it creates is also put into the shared Objects table, which QueryEntity,
 * RemoveEntity, Register and UnRegister look up by Long tag. Initialize, called from StartEvent,
 * attaches firmware, mail, event and tray-icon listeners once the model exists. checkDeviceAdded
 * rebuilds both the model and the table when the number of controllers changes. It also hands out
 * the singleton handlers, the settings Properties and localized strings.
 */
package norvatec.entity;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import norvatec.cp.EmailHandler;
import norvatec.cp.EventHandler;
import norvatec.cp.EventStructure;
import norvatec.cp.FirmwareHandler;
import norvatec.cp.SystemSetting;
import norvatec.cp.TrayIconHandler;
import norvatec.mp.EventCommand;
import norvatec.mp.Messenger;
import norvatec.ui.HardwareTree;
import norvatec.ui.SIIContentAreaPanel;
import norvatec.ui.SIISprintf;

/**
 * This class provides entity assignment for data exchange between computer, card, array and device.
 */

public class ObjectFactory
{

    ////This bundle resource string is used to get internationalization string resources.
    private static ResourceBundle bundle = ResourceBundle.getBundle("norvatec.resources.norvatec_lang");

    //These variables are the element of collection term.
    private static Hashtable Objects = new Hashtable();

    // The object factory want to hold the biggest object.
    private static Computer theComputer = CreateComputer();
    /**
     * Static fields initialize in textual order, so Objects already exists when CreateComputer
     * runs for theComputer above, and these singletons are fetched only after the model is built.
     */
    private static MailEntity mail = MailEntity.getInstance();
    private static EventEntity event = EventEntity.getInstance();

    // Firmware handler need to high-level to manage the firmware. like as manager
    private static FirmwareHandler FWHandler = FirmwareHandler.getInstance();
    
    // Email handler need to high-level to manage that. Also.
    private static EmailHandler EMLHandler = EmailHandler.getInstance();
    
    private static EventHandler EVTHandler = EventHandler.getInstance();
    
    // This is communication interface.
    private static Messenger theMessenger = Messenger.getInstance();
    
    // Event collection.
    private static EventCollector collector = new EventCollector();
    
    /**
     * Stays null until Initialize fetches the tray handler.
     */
    private static TrayIconHandler TrayHandler ;
    
    // For getting some information for system / application.
    private static Properties SystemSettings = null;
    /**
     * These explicit null initializers run after theComputer's initializer, so any path
     * CreateComputer stored is cleared again. ResetSystemSettings later falls back to
     * SystemSetting.ConfigFile.
     */
    private static String SystemConfigFile = null; 

    /**
     * Must run after the model is built, because Register("FW") does nothing while Objects is
     * empty. The same email listener is added to both the mail entity and the event entity, so
     * either one can drive email.
     */
    public static void Initialize()
    {
	// Firmware Handler Register all listeners under Objects.
	ObjectFactory.Register(0, "FW", FWHandler.GetListener());
	
	mail.AddMailListener(EMLHandler.GetListener());
	event.AddMailListener(EMLHandler.GetListener());
	
	event.AddEventListener(EVTHandler.GetListener());
		
	
	// Tray icon
	TrayHandler = TrayIconHandler.getInstance();
	event.AddTrayIconListener(TrayHandler.GetListener());
    }
    
   /**
    * Reset system settings
    */
    private static void ResetSystemSettings() 
    {
        FileInputStream   in        = null;
	    
	    // Falls back to the path from SystemSetting whenever no path is set, which is the state
	    // right after static initialization.
	    if ( SystemConfigFile == null )		
	        SystemConfigFile = SystemSetting.ConfigFile;
	    
	    // Precondition: SystemSettings is non-null, since GetSystemSettings creates it first.
	    // Clearing first means a failed open below leaves the table empty, so the next
	    // GetSystemSettings call tries the load again.
	    SystemSettings.clear(); 
    	
    	try 
    	{ 
    		in = new FileInputStream( SystemConfigFile ); 
    	}
    	catch ( FileNotFoundException fe )
    	{ 
    		System.err.println("Unable to open file: " + SystemConfigFile );
    		return;
    	}
    	try
    	{
    	    SystemSettings.load(in);
    	}
    	catch( IOException ioe )
    	{
    	    // Properties keeps any keys it read before the error, so a partial load is not retried
    	    // unless no keys were read.
    	    System.err.println("Error occured for reading norvatec setting properties from file " + SystemConfigFile);
    	}
    	finally
    	{
    	    // The stream is non-null here, because a failed open already returned above.
    	    try { in.close(); } catch ( IOException ioe ) {}
    	}
   } 
   
    /**
     * Get system settings.
     * @return SystemSettings : the system settings were loaded from properties file.
     */
    public static Properties GetSystemSettings()
    { 
    	// Creates the table lazily. An empty table, whether fresh or left by a failed load,
    	// triggers a reload on every call until a load yields at least one key.
    	if( SystemSettings == null)
    		SystemSettings = new Properties();
    	if( SystemSettings.isEmpty() )
    			ResetSystemSettings();
    	return SystemSettings;
    }
  
   /**
    * This messager was used for communicating between event system and header GUI.
    */
    public static Messenger GetMessenger()
    {
	return theMessenger;
    }
        
  /**
   * more public static service method.
   */
  public static MailEntity GetMailEntity()
  {
      return mail;
  }
  
  public static EventEntity GetEventEntity()
  {
      return event;
  }
    
    /**
     * Takes the host name from the local address lookup. If that lookup fails or is denied, the
     * no-argument Computer is used instead and the build goes on.
     */
    public static Computer CreateComputer()
    {               
        Computer      computer;
      
        if( SystemConfigFile == null )
             SystemConfigFile = SystemSetting.ConfigFile;
               
        try { computer = new Computer((InetAddress.getLocalHost()).getHostName()); }
        catch (UnknownHostException uhe) { 
          computer = new Computer(); 
          System.err.println("UnknowHost Exception.");          
        }
        catch (java.lang.SecurityException se){
          computer = new Computer();
          System.err.println("Security Exception.");   
        }    
       
        computer.SetOSName(FirmwareHandler.GetOSName());
        computer.SetOSVerion(System.getProperty("os.version"));
        
        // Reads the config file a second time, apart from SystemSettings, only for Major_Version
        // and Minor_Version. If the file cannot be opened or read, the GUI version is left unset.
        File file = new File(SystemConfigFile);
	try {
		     FileInputStream in = new FileInputStream(file);	
		     Properties prop = new Properties();
		     // The inner finally closes the stream even when load throws, and the outer catch then
		     // reports the error.
		     try { prop.load(in); } finally { in.close(); }
		     computer.SetGUIVersion(prop.getProperty("Major_Version"), prop.getProperty("Minor_Version"));
    	 }
    	catch ( FileNotFoundException fe ){
    		System.err.println("Configuration file norvatec.properties was not found.");
    	}    
        catch (IOException ioe)
        {
            System.err.println("IOException occurred during loading system properties.");
        } 
       
        // Controllers are numbered from 1 to count, so a count of 2 builds cards 1 and 2. A count
        // of zero or less leaves the computer without cards.
        int count = FirmwareHandler.getCntrlsCount();
        CardClass card;
        if(count >= 1)
        {
          for(int i = 1; i <= count; i++)
          {
            card = CreateCard(i);
            if(card != null)
            {
                computer.AddCardOnBoard(card);
            }
          }
        }
        
        // The computer is added to Objects after its cards, which CreateCard has already added.
        computer.AddToTable(Objects);
        return computer;
    }

   /**
    * The real time device insert or remove while system execute this program.
    * Adjust this if devices added or removed from system.
    */
    public static void checkDeviceAdded() {
    	int count = FirmwareHandler.getCntrlsCount();
        // Only a change in the number of controllers triggers a rebuild. A different set of
        // controllers with the same count leaves the model as it is.
        if(count != theComputer.GetCards().size())
        {
            // Old cards, table entries and array-to-device links are dropped before rebuilding, so
            // stale entries are not mixed with the new ones.
            theComputer.clearCards();
            Objects.clear();
            
            RioArrayAssociateDevice.getInstance().clearAssociations();
            CardClass card;
            for(int i = 1; i <= count; i++)
            {
              card = CreateCard(i);
              if(card != null)
              {
                  theComputer.AddCardOnBoard(card);
              }
            }
            theComputer.AddToTable(Objects);
            // The new entities carry no listeners, so the firmware listener is attached to all of
            // them again. UI listeners are not re-attached here; the hardware tree and the content
            // panel are refreshed instead.
            Register(0, "FW", FWHandler.GetListener());
            HardwareTree.getInstance().refresh();
            SIIContentAreaPanel.getInstance().refresh();
        }
    }
    
    /**
     * Builds one controller's subtree in a fixed order. The firmware fills the card first, because
     * ChannelCount and TargetsPerChannel size the channel and device arrays. Empty channel and
     * device objects are then created and registered before the firmware fills them in place.
     */
    private static CardClass CreateCard(int index)
    {
        CardClass card = new CardClass(index);
        ChannelClass[] channels = null;
        RAIDArraySet[] sets = null;
        DeviceClass[] devices = null; 
        
        FirmwareHandler.getDriverVersion(index, card.DriverVersion);
	    FirmwareHandler.getCtrlrInfo(index, card);
  
        channels = new ChannelClass[card.ChannelCount];
        for(int j = 0; j < card.ChannelCount; j++)
        {
            channels[j] = CreateChannel(j);
        }
        FirmwareHandler.getChannelInfo(index, channels);
        
        // One device slot for each target on every channel. For example, 2 channels with 4 targets
        // each give 8 devices, indexed 0 to 7.
        int DevCount = card.TargetsPerChannel * card.ChannelCount;
        devices = new DeviceClass[DevCount];
        for(int i = 0; i < DevCount; i++)
        {
            devices[i] = CreateDevice(i);
        }
        FirmwareHandler.getDeviceInfo(index, devices);

        for(int j = 0; j < DevCount; j++)
        {
            devices[j].ControllerId = card.getCardIndex();
            devices[j].card = card;
            // PathId, set by getDeviceInfo, picks the channel, so it must lie between 0 and
            // ChannelCount-1.
            int chan = devices[j].PathId;
            channels[chan].AddDeviceOnChannel(devices[j]);
        }
        
        for(int j = 0; j < card.ChannelCount; j++)
            card.AddChannelOnCard(channels[j]);        
        
        FirmwareHandler.getRioDriverVersion(index, card.getVersion());
        // Arrays are read after the devices, because each member's DevIdx indexes into this card's
        // devices array.
        ArrayList arys = FirmwareHandler.rioArrayInfo(index);
	
        if(arys.size() > 0)
        {
            sets = new RAIDArraySet[arys.size()];
            for (int i=0; i < sets.length; i++)
            {
                sets[i] = (RAIDArraySet) arys.get(i);
            }
            RioArrayAssociateDevice associate = RioArrayAssociateDevice.getInstance();
            
            for(int j = 0; j < sets.length; j++)
            {
                sets[j].AddToTable(Objects);
                // The identify block is fetched by the array's position j in the list the firmware
                // returned.
                FirmwareHandler.rioArrayIdentify(index, j, sets[j]);
                card.AddRAIDSetOnCard(sets[j]);
                RioArrayMemberClass[] members = sets[j].getArrayBlock().members;
                for (int k=0; k < members.length; k++)
                {
                    // Each member links the set to devices[DevIdx], so a set with three members
                    // adds three associations.
                    associate.AddAssociation(sets[j], devices[members[k].DevIdx]);
                }
            }           
        }
        
        // SpareDevIdx also indexes the devices array. For example, {5} marks devices[5] as a
        // spare.
        FirmwareHandler.rioSpareInfo(card);
        int[] spares = card.SpareDevIdx;
        if(spares != null)
        {
            for (int s=0; s < spares.length; s++)
            {
                devices[spares[s]].IsSpareEnable = true;
            }
        }
        
        // The card enters Objects last, after its channels, devices and sets.
        card.AddToTable(Objects);
        return card;
    }

    private static ChannelClass CreateChannel(int index)
    {
        ChannelClass channel = new ChannelClass(index);
        channel.AddToTable(Objects); // Hashtable with register entity.
        return channel;
    }
    
    private static DeviceClass CreateDevice(int index)
    {
        DeviceClass device = new DeviceClass(index);
        device.AddToTable(Objects);
        return device;
    }
    
    /**
      * According to controller to create Set (RAID Set)
      */
    private static RAIDArraySet CreateArraySet(int ctrllerId)
    {
        RAIDArraySet set = new RAIDArraySet(ctrllerId);
        set.AddToTable(Objects);
        return set;
    }

    /**
     * Entities added after startup get the firmware listener attached here, because Register("FW")
     * only reached the entities that were present when it ran.
     */
    public static void AddDevice(DeviceClass dev)
    {
        dev.AddToTable(Objects);
        dev.AddFWListener(FirmwareHandler.getInstance().GetListener());
    }
    
    public static void AddArraySet(RAIDArraySet array)
    {
        array.AddToTable(Objects);
        array.AddFWListener(FirmwareHandler.getInstance().GetListener());
    }
    
    /**
     * Removes the entry by the Long form of the entity's tag, the same key form QueryEntity uses,
     * and then detaches the firmware listener.
     */
    public static void RemoveEntity(SiIEntity entity)
    {
        Objects.remove(new Long(entity.GetTag()));
        entity.RemoveFWListener(FirmwareHandler.getInstance().GetListener());
    }
    
    /**
     * Bit 0 marks the master and bit 1 the slave. So Flags 3 reports both as present, and Flags 2
     * reports only the slave.
     */
    private static boolean isMasterPresent( int Flags )
    {
        return ( Flags & 0x01 ) != 0 ;
    }
    
    private static boolean isSlavePresent( int Flags )
    {
        return ( Flags & 0x02 ) != 0 ;
    }
    
    //////////////////////////////////////////////////////////////////////////
    /////////////////////// public static service method /////////////////////
    //////////////////////////////////////////////////////////////////////////
    /**
     * Get the computer entity.
     * @return theComputer: SiIEntity computer.
     */
    public static Computer QueryComputer()
    {
        return theComputer;
    }
        
    /**
     * Get SiIEntity from hashtable with assign key name.
     * @param tag: key name.
     * @return SiIEntity: from hashtable SiIEntity.
     */
    public static SiIEntity QueryEntity(long tag)
    {
        // Hashtable keys compare by value, so a new Long with the same tag finds the entry. An
        // unknown tag gives null.
        return (SiIEntity) Objects.get(new Long(tag));
    }

    /*
       Allow the access for firmware handler
    */
    public static FirmwareHandler GetFWHandler()
    {
        return FWHandler;
    }
    
    /*
       Get email handler instance
    */
    public static EmailHandler GetMailHandler()
    {
        return EMLHandler;
    }
    
    //Get event handler instance
    public static EventHandler GetEventHandler()
    {
        return EVTHandler;
    }
    
    public static EventCollector GetEventCollector()
    {
        return collector;
    }
    
    /**
     * Register mechanism for add listener with entity.
     * @param ObjTag:        entity tag
     * @param ObjType:       entity type
     * @param MyListener:    PropertyChangeListener
     */    
    public static void Register(long ObjTag, String ObjType, PropertyChangeListener MyListener)
    {
        // Error Handling mechanism
        if (ObjType == null)
        {
            return;
        }
        if (MyListener == null)
        {
            return;
        }
        // Nothing is registered while Objects is empty, even for EVENT, which does not use the
        // table. Callers therefore register after the model is built.
        if (Objects.size() == 0)
        {
            return;
        }

        // FW ignores ObjTag and attaches the listener to every entity in the table at this moment.
        // UI targets only the entity with ObjTag, EVENT goes to the event entity, and any other
        // type is ignored.
        if(ObjType.equals("FW"))
        {
            Object[] entities = Objects.values().toArray();
            for(int i = 0; i < entities.length; i++)
                ((SiIEntity)entities[i]).AddFWListener(MyListener);
        }
        else if(ObjType.equals("UI"))
        {
            SiIEntity entity = (SiIEntity)Objects.get(new Long(ObjTag));
            entity.AddUIListener(MyListener);
        }
        else if(ObjType.equals("EVENT"))
        {
            // call interface
            event.AddEventTableListener(MyListener);
        }
    }

    /**
     * UnRegister mechanism for remove listener with entity.
     * @param ObjTag:        entity tag
     * @param MyListener:    PropertyChangeListener
     */    
    public static void UnRegister(long ObjTag, PropertyChangeListener MyListener)
    {       
         // Error Handling mechanism
        if (MyListener == null)
        {
            return;
        }
        if (Objects.size() == 0)
        {
            return;
        }
        // Negative tags are rejected. Only UI listeners are removed here; RemoveEntity is the path
        // that detaches the firmware listener.
        if (ObjTag < 0)
        {
            return;
        }

        SiIEntity entity = (SiIEntity)Objects.get(new Long(ObjTag));
        entity.RemoveUIListener(MyListener);
       
    }
    
    public static void StartEvent()
    {      
        // The start notice is stamped with the current time and a localized text. Initialize runs
        // before HandleEvent, so the listeners are attached by the time the notice is handed on.
        EventStructure event = new EventStructure();
        event.Severity = EventCommand.INFORMATIONLEVEL;
        event.Time = System.currentTimeMillis();
        event.Description= getString("NORVATEC_START_MESSAGE");
        
        ObjectFactory.Initialize();
        
        theMessenger.HandleEvent(EventCommand.SENDNOTIFICATION, event);     // take the message type
    }

    /**
     * If user press Report button, need to show with configuration. 
     * @return: String to TextPanel. 
     */    
    public static String GetConfiguration()
    {
        // The heading stamp uses year.month.day, the literal word at, then 24-hour time. The
        // computer's own report follows after two blank lines.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd 'at' HH:mm:ss");
        String fmt = "SATARaid Configuration Information.            %s\n\n\n%s";
        return SIISprintf.sprintf(fmt,
                     new Object[] {formatter.format( new Date( System.currentTimeMillis() ) ), theComputer.GetConfiguration()});
    }
    
  
    /**
     * Never returns null. A missing key prints a message to standard output and yields the
     * placeholder of five asterisks.
     */
    public static String getString(String key) {
          
      String value = "*****";
      try {
            value = bundle.getString(key);
      } catch (MissingResourceException e) {
          System.out.println("java.util.MissingResourceException: Couldn't find value for: " + key);
      }
      return value;
    }
    
}
