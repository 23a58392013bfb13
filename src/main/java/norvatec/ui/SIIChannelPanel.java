/*
 * Does for a channel what the card panel does for a card: ten label pairs are filled from the
 * ChannelClass under the panel's tag, refreshed by UpdateUI and laid out once in jbInit. AddDevice
 * turns each added DeviceClass into a device pane and ignores any other object. RemoveDevice
 * deletes the channel's pane while the channel can still be found.
 */
package norvatec.ui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import norvatec.entity.ChannelClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;

/**
 * Channel information panel: speed generation, port multiplier values and base addresses.
 */
public class SIIChannelPanel extends SIIEntityPanel
{
	private JPanel ChannelPanel = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("CHANNEL_INFO_GRPBOX_TITLE"));

	private JLabel ChannelName = new JLabel();
	private JLabel Generation = new JLabel();
	private JLabel VendorID = new JLabel();
	private JLabel DeviceID = new JLabel();
	private JLabel PortCount = new JLabel();
	private JLabel SpecRevision = new JLabel();
	private JLabel DeviceRevision = new JLabel();
	private JLabel IDEBase = new JLabel();
	private JLabel AltBase = new JLabel();
	private JLabel DmaBase = new JLabel();

	public void UpdateUI()
	{
		// Every getter here returns text, so no number formatting happens in this panel.
		ChannelClass c = (ChannelClass)ObjectFactory.QueryEntity(tag);
		ChannelName.setText(c.GetName());
		Generation.setText(c.GetGeneration());
		VendorID.setText(c.GetVenderID());
		DeviceID.setText(c.GetDeviceID());
		PortCount.setText(c.GetPortCount());
		SpecRevision.setText(c.GetSpecRevision());
		DeviceRevision.setText(c.GetDeviceRevision());
		IDEBase.setText(c.GetIDEBase());
		AltBase.setText(c.GetAltBase());
		DmaBase.setText(c.GetDmaBase());
	}

	public void RemoveDevice()
	{
		// Null means the channel is already gone from ObjectFactory, and nothing is deleted.
		ChannelClass channel = (ChannelClass)ObjectFactory.QueryEntity(tag);
		if(channel != null)
		{
			DeleteChannelPane(channel);
		}
	}

	public void AddDevice(Object obj)
	{
		if(obj instanceof DeviceClass)
		{
			CreateDevciePane((DeviceClass)obj);
		}
	}

	public SIIChannelPanel(ChannelClass channel)
	{
		super(ObjectFactory.getString("CHANNEL_TAB_TITLE"), channel.GetTag());
		// The labels exist once field initializers have run, so they are filled before jbInit
		// places them.
		UpdateUI();
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// A one-by-one grid lets the titled channel panel fill the whole content area.
		ContentPanel.setLayout(new GridLayout(1, 1));
		ContentPanel.add(ChannelPanel, null);
		// Ten rows for the ten label pairs added below; the count must follow the pairs.
		ChannelPanel.setLayout(new GridLayout(10, 2));
		ChannelPanel.setBorder(titledBorder1);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_NAME_LABEL_TITLE")));
		ChannelPanel.add(ChannelName);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_GENERATION_LABEL_TITLE")));
		ChannelPanel.add(Generation);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_PMVENDOR_LABEL_TITLE")));
		ChannelPanel.add(VendorID);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_PMDEVICE_LABEL_TITLE")));
		ChannelPanel.add(DeviceID);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_PMPORTS_LABEL_TITLE")));
		ChannelPanel.add(PortCount);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_PMSPEC_LABEL_TITLE")));
		ChannelPanel.add(SpecRevision);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_PMREVISION_LABEL_TITLE")));
		ChannelPanel.add(DeviceRevision);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_IDEBASE_LABEL_TITLE")));
		ChannelPanel.add(IDEBase);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_ALTBASE_LABEL_TITLE")));
		ChannelPanel.add(AltBase);
		ChannelPanel.add(new JLabel(ObjectFactory.getString("CHANNEL_DMABASE_LABEL_TITLE")));
		ChannelPanel.add(DmaBase);
	}
}
