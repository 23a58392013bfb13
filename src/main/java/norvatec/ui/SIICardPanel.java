/*
 * Shows one card's values as label and value pairs and keeps them current. The constructor fills
 * the labels through UpdateUI, then lays them out in jbInit. Each UpdateUI reads the values fresh
 * from ObjectFactory by the panel's tag, so the labels keep no state of their own. An update also
 * refreshes the card's RAID sets page, and an added RAID set becomes a block pane unless one is
 * already in the table.
 */
package norvatec.ui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import norvatec.entity.CardClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.SiIEntity;

/**
 * Controller information panel: chip, driver, PCI and RAID layer values of one card. It is shown
 * in the content area and also alone from the system view's Detail button.
 */
public class SIICardPanel extends SIIEntityPanel
{
	private JPanel CardPanel = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("CARD_INFO_GRPBOX_TITLE"));

	private JLabel ChipModel = new JLabel();
	private JLabel ChipRevision = new JLabel();
	private JLabel ChipType = new JLabel();
	private JLabel DriverStatus = new JLabel();
	private JLabel DriverVersion = new JLabel();
	private JLabel FileVersion = new JLabel();
	private JLabel FileDate = new JLabel();
	private JLabel Irq = new JLabel();
	private JLabel PciBus = new JLabel();
	private JLabel PciDevice = new JLabel();
	private JLabel RaidVersion = new JLabel();
	private JLabel RaidConflict = new JLabel();

	public void UpdateUI()
	{
		CardClass c = (CardClass)ObjectFactory.QueryEntity(tag);
		ChipModel.setText(c.GetChipType());
		ChipRevision.setText(c.GetChipVersion());
		ChipType.setText(c.GetDriverType());
		DriverStatus.setText(c.GetStatus());
		DriverVersion.setText(c.GetIdeManagement());
		FileVersion.setText(c.GetFileVersion());
		FileDate.setText(c.GetModifiedDate());
		Irq.setText(Integer.toString(c.GetIrqNumber()));
		PciBus.setText(Integer.toString(c.GetPciBusNum()));
		PciDevice.setText(Integer.toString(c.GetPciDevNum()));
		// Built from two numbers, e.g. major 1 and minor 2 give "1.2".
		RaidVersion.setText(c.getRioMajorVersion() + "." + c.getRioMinorVersion());
		RaidConflict.setText(c.getRioConflict());
		// The card's RAID sets page is registered under no entity, so it follows the card's updates
		if(Table != null)
		{
			// The sets page sits under the card's tag negated. Entity tags are above 0, so a
			// negative key never clashes with an entity; e.g. card 7's page is key -7.
			SIIEntityPanel sets = (SIIEntityPanel)Table.get(new Long(-tag));
			if(sets != null)
			{
				sets.UpdateUI();
			}
		}
	}

	public void RemoveDevice()
	{
		CardClass card = (CardClass)ObjectFactory.QueryEntity(tag);
		// A null lookup means the card has already left ObjectFactory, and then no pane is
		// deleted.
		if(card != null)
		{
			DeleteCardPane(card);
		}
	}

	/**
	 * A new RAID set gets its block panel. The content area's card panel and a Detail window's
	 * panel both listen on the card, so the panel is created only while the table has none.
	 */
	public void AddDevice(Object obj)
	{
		if(obj instanceof RAIDArraySet)
		{
			RAIDArraySet set = (RAIDArraySet)obj;
			// Keyed by the set's own tag. When another panel on the same card already made the
			// pane, this call adds nothing.
			if(!Table.containsKey(new Long(set.GetTag())))
			{
				CreateRAIDBlockPane(set);
			}
		}
	}

	public SIICardPanel(SiIEntity card)
	{
		super(ObjectFactory.getString("CARD_TAB_TITLE"), card.GetTag());
		// Field initializers have run by this point, so the labels exist. They get their text here
		// and are placed in the grid by jbInit.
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
		ContentPanel.setLayout(new GridLayout(1, 1));
		ContentPanel.add(CardPanel, null);
		// Twelve rows, one for each label pair added below; a new pair needs this count raised.
		CardPanel.setLayout(new GridLayout(12, 2));
		CardPanel.setBorder(titledBorder1);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_CHIPMODEL_LABEL_TITLE")));
		CardPanel.add(ChipModel);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_CHIPREV_LABEL_TITLE")));
		CardPanel.add(ChipRevision);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_CHIPTYPE_LABEL_TITLE")));
		CardPanel.add(ChipType);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_STATUS_LABEL_TITLE")));
		CardPanel.add(DriverStatus);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_DRIVERVER_LABEL_TITLE")));
		CardPanel.add(DriverVersion);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_FILEVER_LABEL_TITLE")));
		CardPanel.add(FileVersion);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_FILEDATE_LABEL_TITLE")));
		CardPanel.add(FileDate);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_IRQ_LABEL_TITLE")));
		CardPanel.add(Irq);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_PCIBUS_LABEL_TITLE")));
		CardPanel.add(PciBus);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_PCIDEV_LABEL_TITLE")));
		CardPanel.add(PciDevice);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_RAIDVER_LABEL_TITLE")));
		CardPanel.add(RaidVersion);
		CardPanel.add(new JLabel(ObjectFactory.getString("CARD_CONFLICT_LABEL_TITLE")));
		CardPanel.add(RaidConflict);
	}
}
