/*
 * Builds an abstract tabbed pane with one tab, named by the constructor's kind, that holds a
 * content area and a bottom spacer; subclasses supply AddDevice, RemoveDevice and UpdateUI.
 * Listener turns UICommand events into calls to those methods, and SetTag registers it with
 * ObjectFactory under "UI" for non-negative tags. The Create*Pane methods build panels for a card,
 * its channels and devices, its RAID set and its RAID blocks, and put each one into the shared
 * static Table keyed by its tag. The Delete*Pane methods walk the same tree, remove those keys and
 * detach Listener from each entity.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.mp.OperationListener;
import norvatec.mp.UICommand;

public abstract class SIIEntityPanel extends JTabbedPane implements  OperationListener,UIComponentTag 
{	
	/**
	 * BasePanel is the only tab; ContentPanel fills its center for subclass content, and
	 * BottomPanel sits south holding a 50-pixel vertical strut.
	 */
	protected JPanel BasePanel 			= new JPanel(); 	
	protected JPanel ContentPanel 		= new JPanel(); 
	protected JPanel BottomPanel  		= new JPanel(); 
	protected JPanel ButtonPanel 		= new JPanel(); 

	/**
	 * Key for Table and for ObjectFactory registration; it stays 0 and is never registered when
	 * the one-argument constructor is used.
	 */
	protected long tag = 0;

	/**
	 * Shared by every panel: maps a boxed Long tag to its panel, so it must be assigned before any
	 * Create*Pane or Delete*Pane call.
	 */
	public static Hashtable Table; //used as reference

	// 1 = add device, 2 = update, 3 = remove device
	PropertyChangeListener Listener = new PropertyChangeListener() 
	{
		public void propertyChange(PropertyChangeEvent evt) 
		{
			// The event's new value must be a UICommand or the cast throws; command codes other
			// than 1, 2 and 3 fall through the switch and are ignored.
			UICommand command = (UICommand)evt.getNewValue();
			switch( command.getCmd() )
			{
			case 1: AddDevice(command.GetParam());break;
			case 3: RemoveDevice();break;
			case 2: UpdateUI();break;
			}
		}
	};

	/**
	 * Hands out the same instance that SetTag registered, so callers can add or remove exactly
	 * this listener.
	 */
	public PropertyChangeListener GetListener()
	{
		return Listener;
	}
		
	/**
	 * Does not call SetTag, so the tag stays 0 and the listener is not registered with
	 * ObjectFactory.
	 */
	public SIIEntityPanel(String kind)
	{
		super();

		add(BasePanel,kind);

		BasePanel.setLayout(new BorderLayout());

		BasePanel.add(ContentPanel,BorderLayout.CENTER);
		BasePanel.add(BottomPanel,BorderLayout.SOUTH);
		
		BottomPanel.setLayout(new BorderLayout());
		BottomPanel.add(Box.createVerticalStrut(50),BorderLayout.CENTER);
	}
	
	/**
	 * SetTag runs before the tab is added, so registration happens even if later layout steps
	 * fail.
	 */
	public SIIEntityPanel(String kind,long value)
	{
		super();

		SetTag(value);
		add(BasePanel,kind);

		BasePanel.setLayout(new BorderLayout());

		BasePanel.add(ContentPanel,BorderLayout.CENTER);
		BasePanel.add(BottomPanel,BorderLayout.SOUTH);
		
		BottomPanel.setLayout(new BorderLayout());
		BottomPanel.add(Box.createVerticalStrut(50),BorderLayout.CENTER);
	}

	public void AddToTable(Hashtable table)
	{
		// A panel whose tag already exists in the table replaces the earlier entry.
		table.put(new Long(tag),this);
	}

	protected void SetTag(long value)
	{
		this.tag = value;
		// Negative tags skip registration but are still used as keys by AddToTable.
		if( tag >= 0 )
			ObjectFactory.Register(tag,"UI",Listener);
	}

	public long getComponentTag()
	{
		return tag;
	}

	abstract public void AddDevice(Object object);
	abstract public void RemoveDevice();
	abstract public void UpdateUI();

	/**
	 * Builds depth-first: card panel, then each channel with all of its devices, then one RAID set
	 * panel for the card, then one panel per RAID block.
	 */
	protected void CreateCardPane(CardClass card)
	{
		SIICardPanel CardPanel = new SIICardPanel(card);

		CardPanel.AddToTable(Table);

		// create associate channel panel
		ArrayList channels = card.GetChannels();
		for(int i=0,j=channels.size();i<j;i++)
		{
			ChannelClass channel = (ChannelClass)channels.get(i);
			CreateChannelPane(channel);
		}

		// create associate block
		CreateRAIDSetPane(card);
		// The RAID set pane is created once per card, before the per-block panes.
		ArrayList raidsets = card.GetRAIDSet();
		for(int i=0,j=raidsets.size();i<j;i++)
		{
			RAIDArraySet raid = (RAIDArraySet)raidsets.get(i);
			CreateRAIDBlockPane(raid);
		}
	}

	protected void CreateChannelPane(ChannelClass channel)
	{
		SIIChannelPanel ChannelPanel = new SIIChannelPanel(channel);
		ChannelPanel.AddToTable(Table);

		ArrayList devices = channel.GetDevices();
		for(int i=0,j=devices.size();i<j;i++)
		{
			DeviceClass device = (DeviceClass)devices.get(i); 
			CreateDevciePane(device);
		}
	}
	
	protected void CreateDevciePane(DeviceClass device)
	{
		SIIDevicePanel DevicePanel = new SIIDevicePanel(device);
		DevicePanel.AddToTable(Table);
	}
	
	protected void CreateRAIDSetPane(CardClass card)
	{
		SIIRAIDSetPanel RAIDSetPanel = new SIIRAIDSetPanel(card);
		RAIDSetPanel.AddToTable(Table);
	}
	
	protected void CreateRAIDBlockPane(RAIDArraySet block)
	{
		SIIRAIDBlockPanel RAIDBlockPanel = new SIIRAIDBlockPanel(block);
		RAIDBlockPanel.AddToTable(Table);
	}

	/**
	 * Mirrors CreateCardPane in the same order, but DeleteRAIDSetPane only removes a table key and
	 * detaches no listener.
	 */
	protected void DeleteCardPane(CardClass card)
	{
		Table.remove(new Long(card.GetTag()));
		card.RemoveUIListener(Listener);

		// delete associate channel panel
		ArrayList channels = card.GetChannels();
		for(int i=0,j=channels.size();i<j;i++)
		{
			ChannelClass channel = (ChannelClass)channels.get(i);
			DeleteChannelPane(channel);
		}

		// delete associate block
		DeleteRAIDSetPane(card);
		ArrayList raidsets = card.GetRAIDSet();
		for(int i=0,j=raidsets.size();i<j;i++)
		{
			RAIDArraySet raid = (RAIDArraySet)raidsets.get(i);
			DeleteRAIDBlockPane(raid);
		}
	}

	protected void DeleteChannelPane(ChannelClass channel)
	{
		Table.remove(new Long(channel.GetTag()));		
		channel.RemoveUIListener(Listener);

		ArrayList devices = channel.GetDevices();
		for(int i=0,j=devices.size();i<j;i++)
		{
			DeviceClass device = (DeviceClass)devices.get(i); 
			DeleteDevciePane(device);
		}
	}
	
	protected void DeleteDevciePane(DeviceClass device)
	{
		Table.remove(new Long(device.GetTag()));		
		device.RemoveUIListener(Listener);		
	}
	
	protected void DeleteRAIDSetPane(CardClass card)
	{
		Table.remove(new Long(-card.GetTag()));		// the raid set pane is keyed by the negated card tag
	}
	
	protected void DeleteRAIDBlockPane(RAIDArraySet block)
	{
		Table.remove(new Long(block.GetTag()));	
		block.RemoveUIListener(Listener); 
	}
}
