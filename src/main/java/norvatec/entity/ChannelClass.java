/*
 * Represents one channel of an adapter, with port-multiplier identity fields and the list of
 * devices attached to it. AddDeviceOnChannel keeps at most one entry per DeviceIndex and merges
 * later reports into the stored object. GetConfiguration stacks each device's report under the
 * channel header.
 */
package norvatec.entity;

import java.util.ArrayList;
import java.util.ListIterator;

import norvatec.ui.SIISprintf;

public class ChannelClass extends SiIEntity {

	public int	ControllerId;
	public int	Flags;
	public int	ChannelIndex;
	public int	ChannelSpeed;
	public int	PM_VendorId;
	public int	PM_DeviceId;
	public int	PM_PortCount;
	public int	PM_SpecVersion;
	public int	PM_DeviceRevision;

	ArrayList Devices = new ArrayList();

	public ChannelClass(int index)
	{
		ChannelIndex = index;
	}

	public String GetName()
	{
		return "Channel " + ChannelIndex;
	}

	public String GetGeneration()
	{
		return "Generation " + ChannelSpeed;
	}

	public String GetVenderID()
	{
		return "" + PM_VendorId;
	}

	public String GetDeviceID()
	{
		return "" + PM_DeviceId;
	}

	public String GetPortCount()
	{
		return "" + PM_PortCount;
	}

	public String GetSpecRevision()
	{
		return "" + PM_SpecVersion;
	}

	public String GetDeviceRevision()
	{
		return "" + PM_DeviceRevision;
	}

	/**
	 * All three base addresses always report UNKNOWN; no field holds them.
	 */
	public String GetIDEBase()
	{
		return "UNKNOWN";
	}

	public String GetAltBase()
	{
		return "UNKNOWN";
	}
	public String GetDmaBase()
	{
		return "UNKNOWN";
	}

	/**
	 * Devices with ChannelSpeed 0 are dropped. An empty list takes the device at once, and the
	 * loop then finds the same object and returns, so it is not added twice. A later device whose
	 * DeviceIndex is already stored is copied into the stored object through assign, which keeps
	 * the original reference in the list.
	 */
	public void AddDeviceOnChannel(DeviceClass device)
	{
		if (device.ChannelSpeed == 0)
			return;

		device.SetChannel(this);
		if (Devices.size() == 0)
			this.Devices.add(device);

		ListIterator lst = Devices.listIterator();
		DeviceClass d;
		while (lst.hasNext())
		{
			d = (DeviceClass)lst.next();
			if (d.DeviceIndex == device.DeviceIndex)
			{
				if (d != device)
					d.assign(device);
				return;
			}
		}
		this.Devices.add(device);
	}

	public ArrayList GetDevices()
	{
		return this.Devices;
	}

	/**
	 * Returns whether the device was present; CardClass.RemoveDeviceOnCard uses this to stop
	 * searching.
	 */
	public boolean RemoveDeviceOnChannel(DeviceClass device)
	{
		return Devices.remove(device);
	}

	public String GetConfiguration()
	{
		ListIterator lstDev;
		DeviceClass d;
		String DeviceConfig = "";
		String fmt;

		lstDev = Devices.listIterator();
		while (lstDev.hasNext())
		{
			d = (DeviceClass)lstDev.next();
			// Device reports are joined with no separator, so any spacing must come from each
			// device's own text.
			DeviceConfig = DeviceConfig +"" + d.GetConfiguration();
		}

		fmt = "        Channel %d Information -\n"
			+ "                IDE Base Address        %s\n"
			+ "                Alt Base Address        %s\n"
			+ "                DMA Base Address        %s\n"
			+ "\n"
			+ "%s";
		return SIISprintf.sprintf(fmt, new Object[]
		{
			new Integer(ChannelIndex),
			GetIDEBase(),
			GetAltBase(),
			GetDmaBase(),
			DeviceConfig });
	}
}
