package norvatec.ui;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import norvatec.entity.CardClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;

/**
 * The RAID sets of one card and its spare disks. It is stored under the card's tag negated, the
 * tag of the tree's Sets node, and so receives no commands: it reloads each time it is shown.
 */
public class SIIRAIDSetPanel extends SIIEntityPanel
{
	private JPanel SetsPanel = new JPanel();
	private JPanel SparePanel = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("RAIDSETS_SETS_GRPBOX_TITLE"));
	private TitledBorder titledBorder2 = new TitledBorder(ObjectFactory.getString("RAIDSETS_SPARES_GRPBOX_TITLE"));

	private DefaultTableModel SetsModel = new DefaultTableModel(new String[]
		{
			ObjectFactory.getString("RAIDSETS_NAME_COLUMN"),
			ObjectFactory.getString("RAID_TYPE"),
			ObjectFactory.getString("RAIDSETS_STATE_COLUMN"),
			ObjectFactory.getString("RAID_CAPACITY"),
			ObjectFactory.getString("RAIDSETS_MEMBERS_COLUMN")
		}, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	private DefaultTableModel SpareModel = new DefaultTableModel(new String[]
		{
			ObjectFactory.getString("DEVICE_MODEL"),
			ObjectFactory.getString("DEVICE_LOCATION")
		}, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	private JTable SetsTable = new JTable(SetsModel);
	private JTable SpareTable = new JTable(SpareModel);

	public void UpdateUI()
	{
		CardClass card = (CardClass)ObjectFactory.QueryEntity(-tag);
		// The card is gone after a hot-plug until the content area is rebuilt: nothing to show.
		if(card == null)
		{
			return;
		}

		SetsModel.setRowCount(0);
		ArrayList sets = card.GetRAIDSet();
		for(int i = 0; i < sets.size(); i++)
		{
			RAIDArraySet set = (RAIDArraySet)sets.get(i);
			SetsModel.addRow(new Object[]
				{ set.GetName(), set.getRaidType(), set.getState(), set.getCapacity(), set.getMemberCount() });
		}

		SpareModel.setRowCount(0);
		int[] spares = card.getSpareDevIndex();
		if(spares != null)
		{
			ArrayList devices = card.GetDevices();
			for(int i = 0; i < devices.size(); i++)
			{
				DeviceClass d = (DeviceClass)devices.get(i);
				for(int j = 0; j < spares.length; j++)
				{
					if(spares[j] == d.DeviceIndex)
					{
						SpareModel.addRow(new Object[]{ d.GetDiskName(), d.GetLocation() });
						break;
					}
				}
			}
		}
	}

	public void RemoveDevice()
	{
	}

	public void AddDevice(Object obj)
	{
	}

	/**
	 * The content area adds the panel each time its node is selected, so the sets and spares are
	 * read again then.
	 */
	public void addNotify()
	{
		super.addNotify();
		UpdateUI();
	}

	public SIIRAIDSetPanel(CardClass card)
	{
		super(ObjectFactory.getString("RAIDSETS_TAB_TITLE"), -card.GetTag());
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
		ContentPanel.setLayout(new GridLayout(2, 1));
		ContentPanel.add(SetsPanel, null);
		ContentPanel.add(SparePanel, null);

		SetsPanel.setLayout(new GridLayout(1, 1));
		SetsPanel.setBorder(titledBorder1);
		JScrollPane scroll1 = new JScrollPane();
		scroll1.getViewport().add(SetsTable);
		SetsPanel.add(scroll1);

		SparePanel.setLayout(new GridLayout(1, 1));
		SparePanel.setBorder(titledBorder2);
		JScrollPane scroll2 = new JScrollPane();
		scroll2.getViewport().add(SpareTable);
		SparePanel.add(scroll2);

		SIIWizardDialog.setSingleSelectionColor(SetsTable);
		SIIWizardDialog.setSingleSelectionColor(SpareTable);
	}
}
