/*
 * Shows one disk device's identity details and, in debug mode, two extra pages: one for SMART,
 * transfer-mode and write-cache settings, and a hex dump of its identify data. Labels are filled
 * by re-querying the device from ObjectFactory by this panel's tag. The constructor fills the
 * labels and IdentifyData before building the layout, because the identify page reads IdentifyData
 * while it is being built. The settings page records which controls the user changed and sends
 * only those settings through the Messenger when Apply is pressed.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import norvatec.cp.FirmwareHandler;
import norvatec.cp.SystemSetting;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.SiIEntity;
import norvatec.mp.Messenger;

/**
 * 硬盘设备信息面板
 */
public class SIIDevicePanel extends SIIEntityPanel
{
	private JPanel DiskPanel = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("DEVICE_DISKINFO_GRPBOX_TITLE"));
	
	private JLabel DiskName = new JLabel();
	private JLabel Serial = new JLabel();
	private JLabel FWVersion = new JLabel();
	private JLabel ATAVersion = new JLabel();
	private JLabel MediaType = new JLabel();
	private JLabel Mode = new JLabel();
	private JLabel Int = new JLabel();
	private JLabel LookAhead = new JLabel();
	private JLabel Cache = new JLabel();
	private JLabel Capacity = new JLabel();
	
	/**
	 * Identify words, taken from the device in UpdateUI and shown sixteen per row by the identify
	 * page.
	 */
	private int[] IdentifyData;
	/**
	 * Both stay null unless debug mode added the extra pages, which UpdateUI checks before
	 * refreshing them.
	 */
	private SmartPanel Smart;
	private IdentifyDataPanel Identify;
	
    public void UpdateUI()
	{
		// The entity is looked up by tag on each call, so calling this again after the device
		// changes updates every label.
		DeviceClass d = (DeviceClass)ObjectFactory.QueryEntity(tag);
		DiskName.setText(d.GetDiskName());
		Serial.setText(d.GetSerial());
		FWVersion.setText(d.GetFirmwareVer());
		ATAVersion.setText(d.GetATAVer());
		MediaType.setText(d.GetMediaType());
		Mode.setText(d.GetMode());
		Int.setText(d.GetBytesInt());
		LookAhead.setText(d.GetLookAhead());
		Cache.setText(d.GetWriteCache());
		Capacity.setText(d.GetCapacity());
		IdentifyData = d.IdentifyData;
		// 调试模式下同时刷新附加页
		if(SystemSetting.RunAsDebug && Smart != null)
		{
			Smart.refresh();
			Identify.refresh();
		}
	}
	
    public void RemoveDevice()
	{
		// Deletion is attempted only when the tag still resolves to a device.
		DeviceClass device = (DeviceClass)ObjectFactory.QueryEntity(tag);
		if(device != null)
		{
			DeleteDevciePane(device);			
		}
	}
	
    public void AddDevice(Object obj)
	{

	}
	
    public SIIDevicePanel(SiIEntity device)
	{
		super(ObjectFactory.getString("DEVICE_TAB_TITLE"), device.GetTag());
		// Must run before jbInit: IdentifyDataPanel's constructor reads IdentifyData, which is set
		// here.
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
		ContentPanel.add(DiskPanel, null);
		// Ten caption/value rows in two columns, filled left to right in the order of the add
		// calls below.
		DiskPanel.setLayout(new GridLayout(10, 2));
		DiskPanel.setBorder(titledBorder1);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_MODEL_TITLE")));
		DiskPanel.add(DiskName);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_SERIAL_LABEL_TITLE")));
		DiskPanel.add(Serial);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_FRMVERSION_LABEL_TITLE")));
		DiskPanel.add(FWVersion);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_ATAVERSION_LABEL_TITLE")));
		DiskPanel.add(ATAVersion);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_MEDIA_LABEL_TITLE")));
		DiskPanel.add(MediaType);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_MODE_LABEL_TITLE")));
		DiskPanel.add(Mode);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_BYTES_LABEL_TITLE")));
		DiskPanel.add(Int);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_LOOKAHEAD_LABEL_TITLE")));
		DiskPanel.add(LookAhead);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_WRITECACHE_LABEL_TITLE")));
		DiskPanel.add(Cache);
		DiskPanel.add(new JLabel(ObjectFactory.getString("DEVICE_CAPACITY_LABEL_TITLE")));
		DiskPanel.add(Capacity);
		// 调试模式下添加 SMART 与 Identify 页
		if(SystemSetting.RunAsDebug)
		{
			AddOtherTabs();
		}
	}
	
	private void AddOtherTabs()
	{
		Smart = new SmartPanel(this);
		Identify = new IdentifyDataPanel(this);
		// Both pages are added to this panel with localized titles, alongside the content built
		// above.
		add(Smart, ObjectFactory.getString("DEVICE_SMART_TAB_TITLE"));
		add(Identify, ObjectFactory.getString("DEVICE_IDENTIFY_TAB_TITLE"));
	}
	
	/**
	 * Settings page showing SMART state and the current transfer mode, with controls for the mode
	 * after reboot and the write cache; two flags record which of these changed since the last
	 * Apply.
	 */
	static class SmartPanel extends JPanel
	{
		private final SIIDevicePanel owner;
		private TitledBorder titled1;
		private TitledBorder titled2;
		private TitledBorder titled3;
		private JPanel pane1;
		private JPanel pane2;
		private JPanel pane3;
		private JPanel pane4;
		
		JLabel SmartSupport;
		JLabel SmartEnabled;
		JLabel SmartStatus;
		JLabel CurrentMode;
		
		JComboBox ModeAfterReboot;
		JButton ApplyButton;
		JRadioButton CacheEnabled;
		JRadioButton CacheDisabled;
		
		/**
		 * Set by the control listeners; doApply sends only the settings whose flag is true, then
		 * clears both.
		 */
		boolean ModeIsSelected;
		boolean CacheIsSelected;

        void refresh()
		{
			DeviceClass d = (DeviceClass)ObjectFactory.QueryEntity(owner.getComponentTag());
			if(d == null)
			{
				return;
			}
			SmartSupport.setText(d.GetSmartSupport());
			SmartEnabled.setText(d.GetSmartEnable());
			CurrentMode.setText(d.GetMode());
			SmartStatus.setText(d.GetSmartStatus());
			// The comparison ignores case, so "Enabled" or "ENABLED" selects the enabled button;
			// any other value takes the else branch.
			if(d.GetWriteCache().equalsIgnoreCase("enabled"/*NOI18N*/))
			{
				CacheEnabled.setSelected(true);
				CacheDisabled.setSelected(false);
			}
			else
			{
				CacheDisabled.setSelected(false);
				CacheDisabled.setSelected(true);
			}
		}

        public SmartPanel(SIIDevicePanel owner)
		{
			this.owner = owner;
			titled1 = new TitledBorder(ObjectFactory.getString("DEVICE_SMARTINFO_GRPBOX_TITLE"));
			titled2 = new TitledBorder(ObjectFactory.getString("DEVICE_TRANSFER_GRPBOX_TITLE"));
			titled3 = new TitledBorder(ObjectFactory.getString("DEVICE_WRITECACHE_GRPBOX_TITLE"));
			pane1 = new JPanel();
			pane2 = new JPanel();
			pane3 = new JPanel();
			pane4 = new JPanel();
			
			SmartSupport = new JLabel();
			SmartEnabled = new JLabel();
			SmartStatus = new JLabel();
			CurrentMode = new JLabel();
			
			// Item order matters: doApply sends index minus one, so "Default" at index 0 becomes
			// -1 and "PIO0" at index 1 becomes 0.
			ModeAfterReboot = new JComboBox(new String[]{"Default", "PIO0", "PIO1", "PIO2", "PIO3",
				"PIO4", "MDMA0", "MDMA1", "MDMA2", "UDMA0", "UDMA1", "UDMA2", "UDMA3", "UDMA4", "UDMA5", "UDMA6"});
			ApplyButton = new JButton(ObjectFactory.getString("DEVICE_APPLY_BUTTON"));
			CacheEnabled = new JRadioButton(ObjectFactory.getString("DEVICE_SMART_CACHE_ENABLE"));
			CacheDisabled = new JRadioButton(ObjectFactory.getString("DEVICE_SMART_CACHE_DISABLE"));
			
			ModeIsSelected = false;
			CacheIsSelected = false;
			
			setLayout(new BorderLayout());
			
			Box mainbox = new Box(BoxLayout.Y_AXIS);
			
			pane1.setBorder(titled1);
			pane2.setBorder(titled2);
			pane3.setBorder(titled3);
			
			Box hbox1 = new Box(BoxLayout.X_AXIS);
			JPanel temp1 = new JPanel();
			hbox1.add(temp1);
			hbox1.add(Box.createHorizontalStrut(50));
			
			temp1.setLayout(new GridLayout(3, 2));
			temp1.add(new JLabel(ObjectFactory.getString("DEVICE_SMARTSUPPORT_LABEL_TITLE")));
			temp1.add(SmartSupport);
			temp1.add(new JLabel(ObjectFactory.getString("DEVICE_SMARTENABLED_LABEL_TITLE")));
			temp1.add(SmartEnabled);
			temp1.add(new JLabel(ObjectFactory.getString("DEVICE_SMARTSTATUS_LABEL_TITLE")));
			temp1.add(SmartStatus);
			pane1.setLayout(new BorderLayout());
			pane1.add(hbox1, BorderLayout.CENTER);
			
			pane2.setLayout(new GridLayout(2, 3));
			pane2.add(new JLabel(ObjectFactory.getString("DEVICE_CURMODE_LABEL_TITLE")));
			pane2.add(CurrentMode);
			pane2.add(new JLabel());
			
			pane2.add(new JLabel(ObjectFactory.getString("DEVICE_MODEAFTER_LABEL_TITLE")));
			Box vbox2 = new Box(BoxLayout.Y_AXIS);
			vbox2.add(Box.createVerticalGlue());
			Box hbox3 = new Box(BoxLayout.X_AXIS);
			hbox3.add(ModeAfterReboot);
			hbox3.add(Box.createHorizontalStrut(25));
			vbox2.add(hbox3);
			vbox2.add(Box.createVerticalGlue());
			pane2.add(vbox2);
			
			pane3.setLayout(new GridLayout(2, 1));
			// The group keeps the two cache buttons mutually exclusive.
			ButtonGroup grp = new ButtonGroup();
			grp.add(CacheEnabled);
			grp.add(CacheDisabled);
			pane3.add(CacheEnabled);
			pane3.add(CacheDisabled);
			
			pane4.setLayout(new BorderLayout());
			Box hbox4 = new Box(BoxLayout.X_AXIS);
			hbox4.add(Box.createGlue());
			hbox4.add(ApplyButton);
			pane4.add(hbox4, BorderLayout.CENTER);
			
			mainbox.add(pane1);
			mainbox.add(pane2);
			mainbox.add(pane3);
			mainbox.add(pane4);
			
			add(mainbox, BorderLayout.CENTER);
			
			CacheEnabled.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Choosing either cache button marks the cache setting as pending and enables
					// Apply.
					CacheIsSelected = true;
					ApplyButton.setEnabled((CacheIsSelected | ModeIsSelected));
				}
			});
			
			CacheDisabled.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					CacheIsSelected = true;
					ApplyButton.setEnabled((CacheIsSelected | ModeIsSelected));
				}
			});
			
			ApplyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					doApply();
				}
			});
			
			ModeAfterReboot.setBorder(BorderFactory.createEtchedBorder());
			
			ModeAfterReboot.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					ModeIsSelected = true;
					ApplyButton.setEnabled((ModeIsSelected | CacheIsSelected));
				}
			});
			// Apply starts disabled; the refresh that follows sets the radio buttons with
			// setSelected, which fires no action event, so Apply stays disabled.
			ApplyButton.setEnabled(false);
			refresh();
		}

        void doApply()
		{
			Messenger messenger = ObjectFactory.GetMessenger();
			if(CacheIsSelected)
			{
				// The payload is the device tag as a Long and a byte that is 1 when the enabled
				// button is selected, else 0.
				messenger.SetupHardware(FirmwareHandler.IOCTL_CMD_MINIPORT_CACHE_CONTROL,
					new Object[]{new Long(owner.getComponentTag()),
						new Byte((byte)(CacheEnabled.isSelected() ? 1 : 0))});
			}
			if(ModeIsSelected)
			{
				int i = ModeAfterReboot.getSelectedIndex();
				// getSelectedIndex returns -1 when nothing is selected, and then no mode request
				// is sent; choosing "UDMA5", at index 14, sends 13.
				if(i >= 0)
				{
					// 下拉框第 0 项为 "Default"，故模式值为索引减一
					messenger.SetupHardware(FirmwareHandler.IOCTL_CMD_MINIPORT_SET_DEVICE_MODE,
						new Object[]{new Long(owner.getComponentTag()), new Integer(i - 1)});
				}
			}
			// With the flags cleared and Apply disabled, a second press sends nothing until the
			// user changes a control again.
			CacheIsSelected = false;
			ModeIsSelected = false;
			ApplyButton.setEnabled(false);
		}
	}
	
	/**
	 * Left-pads a hex string with zeros to four characters, so "1A" becomes "001A"; a string of
	 * four or more characters comes back unchanged.
	 */
	final String AlignHex(String val)
	{
		String hex = "";
		for(int i = val.length(); i < 4; i++)
		{
			hex = hex.concat("0");
		}
		hex = hex.concat(val);
		return hex;
	}
	
	/**
	 * Identify page: a 16 by 16 grid of hex words with a fixed left column of row offsets that
	 * stays visible while the grid scrolls sideways.
	 */
	static class IdentifyDataPanel extends JPanel
	{
		final SIIDevicePanel owner;
		private JScrollPane pane1;
		private JTable data;
		private JTable fixedTable;
		/**
		 * Cell text indexed [row][column]; cells stay null, and so show blank, until refresh fills
		 * them.
		 */
		String[][] id;
		String[] base;
		String[] header1;
		String[] header2;

        void refresh()
		{
			if(owner.IdentifyData == null)
			{
				return;
			}

			// Word j+k goes to row j/16, column k: word 35 (j=32, k=3) lands in row 2, column 3 as
			// a four-digit upper-case hex value.
			for(int j = 0; j < owner.IdentifyData.length; j += 16)
			{
				for(int k = 0; k < 16; k++)
				{
					id[j / 16][k] = owner.AlignHex(Integer.toHexString(owner.IdentifyData[j + k]).toUpperCase());
				}
			}
			// The table reads the grid when it paints.
			repaint();
		}

        public IdentifyDataPanel(SIIDevicePanel owner)
		{
			this.owner = owner;
			id = new String[16][16];
			base = new String[16];
			header1 = new String[]{ObjectFactory.getString("DEVICE_IDENTIFY_TABLE_HEADER")};
			header2 = new String[16];
			// Runs after id is allocated but before the tables exist; the models read id later,
			// when they paint.
			refresh();

            for(int i = 0; i < 16;i++)
			{
				// Row labels use the row's first word offset, so row 2 is "[0020]". Column headers
				// run from "+0" to "+F".
				base[i] = "[" + owner.AlignHex(Integer.toHexString(i * 16).toUpperCase()) + "]";
				header2[i] = "+" + Integer.toHexString(i).toUpperCase();
			}

			setLayout(new BorderLayout());
			// Single-column model for the row offsets; it reads only base, which is fixed once the
			// loop above has filled it.
			AbstractTableModel fixedModel = new AbstractTableModel()
			{
				public int getColumnCount()
				{
					return 1;
				}

				public String getColumnName(int i)
				{
					return header1[i];
				}

				public int getRowCount()
				{
					return 16;
				}

				public boolean isCellEditable(int i, int j)
				{
					return false;
				}

				public Object getValueAt(int i, int j)
				{
					if(j == 0)
					{
						return base[i];
					}
					else
					{
						return null;
					}
				}
			};

			AbstractTableModel model = new AbstractTableModel()
			{
				public int getColumnCount()
				{
					return 16;
				}

				public String getColumnName(int i)
				{
					return header2[i];
				}

				public int getRowCount()
				{
					return 16;
				}

				public boolean isCellEditable(int i, int j)
				{
					return false;
				}

				public Object getValueAt(int i, int j)
				{
					return id[i][j];
				}
			};

			// 禁止拖动列
			data = new JTable(model)
			{
				protected TableColumnModel createDefaultColumnModel()
				{
					return new DefaultTableColumnModel()
					{
						// An empty moveColumn ignores drag requests, keeping column n under header
						// "+n".
						public void moveColumn(int column, int targetColumn)
						{
						}

					};
				}
			};

			data.setShowHorizontalLines(true);
			data.setShowVerticalLines(true);
			data.setRowSelectionAllowed(true);
			// With auto-resize off, columns keep their own widths and the scroll pane shows a
			// horizontal bar when the grid is wider than the view.
			data.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			data.setDragEnabled(false);
			data.getTableHeader().setResizingAllowed(false);
			SIIWizardDialog.setSingleSelectionColor(data);
			Font ft = data.getFont();
			FontMetrics m = data.getFontMetrics(ft);

			Enumeration header = data.getTableHeader().getColumnModel().getColumns();
			while (header.hasMoreElements())
			{
				TableColumn col = (TableColumn)header.nextElement();
				// Each header gets the width of "MMMM" in the table font, so a four-digit hex word
				// fits.
				col.setPreferredWidth(m.stringWidth("MMMM"));
			}
			Enumeration dcol = data.getColumnModel().getColumns();
			while(dcol.hasMoreElements())
			{
				TableColumn d = (TableColumn)dcol.nextElement();
				// sizeWidthToFit then sizes each column from its header cell.
				d.sizeWidthToFit();
			}

			fixedTable = new JTable(fixedModel);
			fixedTable.setShowHorizontalLines(true);
			fixedTable.setShowVerticalLines(true);
			// Disabled, so the offset column takes no selection or editing.
			fixedTable.setEnabled(false);
			fixedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			fixedTable.getTableHeader().setResizingAllowed(false);
			ft = fixedTable.getFont();
			m = fixedTable.getFontMetrics(ft);
			// Five M widths leave room for the offset labels, which are six characters with their
			// brackets.
			fixedTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(m.stringWidth("MMMMM"));
			fixedTable.getColumnModel().getColumn(0).sizeWidthToFit();

			pane1 = new JScrollPane(data);
			pane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			JViewport viewport = new JViewport();
			// The offset table sits in its own viewport used as the row header, so it scrolls
			// vertically with the grid but stays put horizontally.
			viewport.setView(fixedTable);
			viewport.setPreferredSize(fixedTable.getPreferredSize());
			pane1.setRowHeaderView(viewport);
			// The offset table's header fills the top-left corner above the row header.
			pane1.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixedTable.getTableHeader());

			add(pane1, BorderLayout.CENTER);
		}
	}
}
