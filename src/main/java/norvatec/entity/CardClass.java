/*
 * Models one adapter: chip, driver, PCI and version fields filled in by callers, plus lists of
 * channels and RAID sets that in turn hold devices. GetConfiguration walks the channels and then
 * the RAID sets, asks each for its own report, and nests those texts inside the adapter's
 * template, so the output is a tree of indented blocks. Device lookup and removal go through the
 * channels, since the card keeps no device list of its own.
 */
package norvatec.entity;

import java.util.ArrayList;
import java.util.ListIterator;

import norvatec.ui.SIISprintf;

public class CardClass extends SiIEntity {
	/**
	 * Only DRIVER_TYPE_STANDARD is tested, by GetDriverType, so every other DriverType value
	 * reports as RAID.
	 */
	private static final int	DRIVER_TYPE_STANDARD = 1;
	private static final int	DRIVER_TYPE_RAID = 4;

	public int	ChipType;
	public int	ChipRevision;
	public int	DriverType;
	public int	Status;
	public int	IrqNumber;
	public int	PciBusNum;
	public int	PciDevNum;
	public int	AdapterId;
	public int	ChannelCount;
	public int	TargetsPerChannel;
	public byte[] ManagementPath = new byte[128];
	public String	FileVersion = "";
	public String	ModifiedDate = "";
	/**
	 * Private copy written by setSpareDev; SpareDevCount matches its length, and both are cleared
	 * together when no indices are given.
	 */
	public int[]	SpareDevIdx;
	public int		SpareDevCount;

	VersionDriverClass		DriverVersion = new VersionDriverClass();
	/**
	 * Raw lists of ChannelClass and RAIDArraySet objects; the methods below cast each element, so
	 * anything else stored here fails with ClassCastException at lookup or report time.
	 */
	ArrayList			Channels = new ArrayList();
	ArrayList			RAIDSets = new ArrayList();
	private VersionRioClass		RioVersion = new VersionRioClass();

	/**
	 * AdapterId is treated as one-based: GetName and GetConfiguration print AdapterId-1, so index
	 * 1 shows as adapter 0. The driver version starts at 0.0.
	 */
	public CardClass(int index)
	{
		AdapterId = index;
		
		DriverVersion.Major = 0;
		DriverVersion.Minor = 0;
	}

	public String GetName()
	{
		// Example: ChipType 0x3124 and AdapterId 2 give "SI-3124U-1"; the hex digits are
		// upper-cased.
		return "SI-"+ Integer.toHexString(ChipType).toUpperCase() +"U-"+ (AdapterId-1);
	}

	public int getCardIndex()
	{
		return AdapterId;
	}

	public String GetChipType()
	{
		return "SI-" + Integer.toHexString(ChipType).toUpperCase();
	}

	public String GetChipVersion()
	{
		// The prefix is fixed, not padded: revision 2 gives "0002" but revision 12 gives "00012".
		return "000" + ChipRevision;
	}

	public String GetDriverType()
	{
		return (DriverType==DRIVER_TYPE_STANDARD)?("Standard"):("RAID");
	}

	public String GetStatus()
	{
		return (new Integer(Status).toString());
	}

	public String GetIdeManagement()
	{
		return DriverVersion.Major +"."+ DriverVersion.Minor;
	}

	public int GetIrqNumber()
	{
		return IrqNumber;
	}

	public int GetPciBusNum()
	{
		return PciBusNum;
	}

	public int GetPciDevNum()
	{
		return PciDevNum;
	}

	public VersionDriverClass GetDriverVersion()
	{
		return DriverVersion;
	}

	public String GetFileVersion()
	{
		return FileVersion;
	}

	public String GetModifiedDate()
	{
		return ModifiedDate;
	}

	public int[] getSpareDevIndex()
	{
		return SpareDevIdx;
	}

	/**
	 * Returns the live list, so callers that add or remove through it change this card.
	 */
	public ArrayList GetRAIDSet()
	{
		return RAIDSets;
	}

	/**
	 * Linear search by array index; the first match wins, and null means no set has that index.
	 */
	public RAIDArraySet GetRAIDSet(int aryIdx)
	{
		for (int i=0; i<RAIDSets.size(); i++)
		{
			if (((RAIDArraySet)RAIDSets.get(i)).getArrayIndex() == aryIdx)
			{
				return (RAIDArraySet) RAIDSets.get(i);
			}
		}
		return null;
	}

	public ArrayList GetChannels()
	{
		return Channels;
	}

	/**
	 * Builds a fresh list on each call, in channel order; the list is new but the device objects
	 * are the ones the channels hold.
	 */
	public ArrayList GetDevices()
	{
		ListIterator lst = Channels.listIterator();
		ChannelClass chan;
		ArrayList dlst = new ArrayList();

		while (lst.hasNext())
		{
			chan = (ChannelClass)lst.next();
			dlst.addAll(chan.GetDevices());
		}

		return dlst;
	}

	public VersionRioClass getVersion()
	{
		return RioVersion;
	}

	public String getRioMajorVersion()
	{
		return Integer.toString(RioVersion.Major);
	}

	public String getRioMinorVersion()
	{
		return Integer.toString(RioVersion.Minor);
	}

	public String getRioConflict()
	{
		// Any nonzero flag value counts as a conflict.
		return (RioVersion.Flags != 0)? "YES":"NO";
	}

	/**
	 * Copies the first Count entries, so later changes to the caller's array do not reach this
	 * card. A DevIdx shorter than Count throws ArrayIndexOutOfBoundsException, and a negative
	 * Count throws NegativeArraySizeException. A null DevIdx clears both fields whatever Count is.
	 */
	public void setSpareDev(int Count, int[] DevIdx)
	{
		if (DevIdx == null)
		{
			SpareDevCount = 0;
			SpareDevIdx = null;
			return;
		}
		SpareDevIdx = new int[Count];
		for (int i=0; i<Count; i++)
		{
			SpareDevIdx[i] = DevIdx[i];
		}

		SpareDevCount = Count;
	}

	public void AddChannelOnCard(ChannelClass channel)
	{
		Channels.add(channel);
	}

	public void AddRAIDSetOnCard(RAIDArraySet set)
	{
		RAIDSets.add(set);
	}

	public void AddRAIDSetOnCard(int index, RAIDArraySet set)
	{
		// Inserts at a list position from 0 to size, not by array index; positions outside that
		// range throw IndexOutOfBoundsException.
		RAIDSets.add(index,set);
	}

	public void RemoveRAIDArraySetOnCard(RAIDArraySet set)
	{
		RAIDSets.remove(set);
	}

	/**
	 * Stops at the first channel that reports a removal, so a device held by two channels loses
	 * only its first entry.
	 */
	public void RemoveDeviceOnCard(DeviceClass device)
	{
		ListIterator lst = Channels.listIterator();
		ChannelClass chan;
		ArrayList dlst = new ArrayList();

		while (lst.hasNext())
		{
			chan = (ChannelClass)lst.next();
			if (chan.RemoveDeviceOnChannel(device))
				break;
		}
	}

	public String GetConfiguration()
	{
		ListIterator lstChan;
		ListIterator lstRio;
		ChannelClass chan;
		RAIDArraySet ary;
		String ChannelConfig = "";
		String RioConfig = "";
		String fmt, fmtRio;

		// Each channel block is preceded by a blank line.
		lstChan = Channels.listIterator();
		while (lstChan.hasNext())
		{
			chan = (ChannelClass)lstChan.next();
			ChannelConfig += "\n\n" + chan.GetConfiguration();
		}

		fmtRio = "        RIO information -\n"
			+ "                Major revision         %s\n"
			+ "                Minor revision         %s\n"
			+ "                Array conflicts        %s\n"
			+ "                Number of sets         %d\n";
		// The set count covers every RAID set stored on this card.
		RioConfig = SIISprintf.sprintf(fmtRio, new Object[]
		{  getRioMajorVersion(),
			getRioMinorVersion(),
			getRioConflict(),
			new Integer(GetRAIDSet().size()) });

		lstRio = RAIDSets.listIterator();
		while (lstRio.hasNext())
		{
			ary = (RAIDArraySet)lstRio.next();
			RioConfig += "\n\n" + ary.GetConfiguration();
		}

		fmt = "Adapter %d Information -\n"
			+ "        Chip Model        %s\n"
			+ "        Chip Revision     %s\n"
			+ "        Chip Type         %s\n"
			+ "        Driver Status     %s\n"
			+ "        Major Version     %d\n"
			+ "        Minor Version     %d\n"
			+ "        File Version      %s\n"
			+ "        File Date         %s\n"
			+ "        PCI IRQ           %d\n"
			+ "        PCI Bus Number    %d\n"
			+ "        PCI Device Number %d\n"
			+ "%s\n"	//ChannelConfig
			+ "%s";		//RioConfig
		// The Major and Minor rows read from getVersion(), the RIO version, and the adapter number
		// shown is AdapterId-1.
		return SIISprintf.sprintf(fmt, new Object[]
		{	new Integer(getCardIndex()-1),
			GetChipType(),
			GetChipVersion(),
			GetDriverType(),
			GetStatus(),
			new Integer(getVersion().Major),
			new Integer(getVersion().Minor),
			GetFileVersion(),
			GetModifiedDate(),
			new Integer(GetIrqNumber()),
			new Integer(GetPciBusNum()),
			new Integer(GetPciDevNum()),
			ChannelConfig,
			RioConfig });
	}
}
