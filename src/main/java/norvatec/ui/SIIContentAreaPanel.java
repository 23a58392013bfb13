/*
 * Builds one detail panel for every entity of the queried computer and shows the one that matches
 * the tree selection, through a single shared instance. CreateComputerPane clears the shared
 * tag-to-panel table and hands it to SIIEntityPanel. It then walks computer, cards, channels and
 * devices, and adds a RAID-set panel per card and a block panel per RAID set; each panel registers
 * itself in the table. The tree listener looks up the selected node's tag and swaps that panel in,
 * and refresh rebuilds everything.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.Computer;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;

/**
 * 右侧内容窗格
 */
public class SIIContentAreaPanel extends JPanel
{
	/**
	 * Keyed by Long component tags, filled by each panel's AddToTable and read by the selection
	 * listener; a tag with no registered panel yields null.
	 */
	static Hashtable Panels = new Hashtable(); //与树结点公用此资源
	private static SIIContentAreaPanel theInstance = null;
	
    public static SIIContentAreaPanel getInstance()
	{
	    if (theInstance == null)
	    {
	       theInstance = new SIIContentAreaPanel();
	    }
	    return theInstance;
	}
    
    /**
     * The computer panel is shown at start, before any tree selection arrives.
     */
    private SIIContentAreaPanel()
	{
		this.setLayout(new BorderLayout());
		SetChildVisible(CreateComputerPane());
	}
	
    public TreeSelectionListener getSelectionListener()
	{
	    return Listener;
	}
	
    private TreeSelectionListener Listener = new TreeSelectionListener()
	{
        public void valueChanged(TreeSelectionEvent evt)
		{
			TreePath path = evt.getPath();
			if(path == null)
			{
				return;
			}
			DefaultMutableTreeNode tnode = (DefaultMutableTreeNode)path.getLastPathComponent();
			if(tnode == null)
			{
				return;
			}
			
			// Only hardware nodes carry a tag, so other nodes leave the current panel in place.
			if(tnode instanceof HardwareTreeNode)
			{
				HardwareTreeNode node = (HardwareTreeNode)tnode;
				long tag = node.getComponentTag();
				// A tag missing from the table gives null, which SetChildVisible ignores, so the
				// old panel stays.
				SetChildVisible((SIIEntityPanel)Panels.get(new Long(tag)));
			}
		}
	};
	
    private SIIComputerPanel CreateComputerPane()
	{
		// Clearing first drops panels of entities gone since the last build; SIIEntityPanel then
		// shares this same table.
		Panels.clear();
		SIIEntityPanel.Table = Panels;
		
		Computer computer = ObjectFactory.QueryComputer();
		
		SIIComputerPanel ComputerPanel = new SIIComputerPanel(computer);
		ComputerPanel.AddToTable(Panels);
		ArrayList cards = computer.GetCards();
		int j = cards.size();
		for (int i = 0;i < j;i++)
		{
			CardClass card = (CardClass)cards.get(i);
			CreateCardPane(card);
		}
		return ComputerPanel;
	}
	
    public void refresh()
	{
		SetChildVisible(CreateComputerPane());
	}
	
    private void CreateCardPane(CardClass card)
	{
		SIICardPanel CardPanel = new SIICardPanel(card);
		CardPanel.AddToTable(Panels);
		ArrayList channels = card.GetChannels();
		int j = channels.size();
		for (int i = 0;i < j;i++)
		{
			ChannelClass channel = (ChannelClass)channels.get(i);
			CreateChannelPane(channel);
		}
		// One RAID-set panel per card, registered before that card's per-set block panels.
		CreateRAIDSetPane(card);
		ArrayList raidsets = card.GetRAIDSet();
		j = raidsets.size();
		for (int k = 0;k < j;k++)
		{
			RAIDArraySet raid = (RAIDArraySet)raidsets.get(k);
			CreateRAIDBlockPane(raid);
		}
	}
	
    private void CreateChannelPane(ChannelClass channel)
	{
		SIIChannelPanel ChannelPanel = new SIIChannelPanel(channel);
		ChannelPanel.AddToTable(Panels);
		ArrayList devices = channel.GetDevices();
		int j = devices.size();
		for (int i = 0;i < j;i++)
		{
			DeviceClass device = (DeviceClass)devices.get(i);
			CreateDevciePane(device);
		}
	}
	
    private void CreateDevciePane(DeviceClass device)
	{
		SIIDevicePanel DevicePanel = new SIIDevicePanel(device);
		DevicePanel.AddToTable(Panels);
	}
	
    private void CreateRAIDSetPane(CardClass card)
	{
		SIIRAIDSetPanel RAIDSetPanel = new SIIRAIDSetPanel(card);
		RAIDSetPanel.AddToTable(Panels);
	}
	
    private void CreateRAIDBlockPane(RAIDArraySet block)
	{
		SIIRAIDBlockPanel RAIDBlockPanel = new SIIRAIDBlockPanel(block);
		RAIDBlockPanel.AddToTable(Panels);
	}
	
    final void SetChildVisible(Component child)
	{
		if(child == null)
		{
			return;
		}
		removeAll();
		add(child);
		// Hiding then showing makes the panel lay out and repaint after its single child was
		// replaced.
		setVisible(false);
		setVisible(true);
	}
}
