/*
 * Shows the host's name, operating system and program version, read in UpdateUI from the Computer
 * entity under the panel's tag. AddDevice turns an added CardClass into a card pane. RemoveDevice
 * does nothing, so a remove command leaves this panel as it is.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import norvatec.entity.CardClass;
import norvatec.entity.Computer;
import norvatec.entity.ObjectFactory;

/**
 * Host information panel: name, operating system and program version.
 */
public class SIIComputerPanel extends SIIEntityPanel
{
	private JPanel HostPanel = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("COMPUTER_INFO_GRPBOX_TITLE"));

	private JLabel HostName = new JLabel();
	private JLabel OSName = new JLabel();
	private JLabel OSVersion = new JLabel();
	private JLabel Version = new JLabel();

	public void UpdateUI()
	{
		Computer c = (Computer)ObjectFactory.QueryEntity(tag);
		HostName.setText(c.GetName());
		OSName.setText(c.GetOSName());
		OSVersion.setText(c.GetOSVersion());
		// Two numbers joined by a dot, e.g. 3 and 1 give "3.1".
		Version.setText(c.GetSIIMajor() + "." + c.GetSIIMinor());
	}

	public void RemoveDevice()
	{
	}

	public void AddDevice(Object obj)
	{
		if(obj instanceof CardClass)
		{
			CreateCardPane((CardClass)obj);
		}
	}

	public SIIComputerPanel(Computer computer)
	{
		super(ObjectFactory.getString("COMPUTER_TAB_TITLE"), computer.GetTag());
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
		ContentPanel.setLayout(new BorderLayout());
		// NORTH keeps the four-row grid at its natural height at the top, instead of stretching it
		// over the content area.
		ContentPanel.add(HostPanel, BorderLayout.NORTH);
		// Four rows for the four label pairs added below.
		HostPanel.setLayout(new GridLayout(4, 2));
		HostPanel.setBorder(titledBorder1);
		HostPanel.add(new JLabel(ObjectFactory.getString("COMPUTER_NAME_LABEL_TITLE")));
		HostPanel.add(HostName);
		HostPanel.add(new JLabel(ObjectFactory.getString("COMPUTER_OSNAME_LABEL_TITLE")));
		HostPanel.add(OSName);
		HostPanel.add(new JLabel(ObjectFactory.getString("COMPUTER_OSVERSION_LABEL_TITLE")));
		HostPanel.add(OSVersion);
		HostPanel.add(new JLabel(ObjectFactory.getString("COMPUTER_VERSION_LABEL_TITLE")));
		HostPanel.add(Version);
	}
}
