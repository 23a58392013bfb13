/*
 * Keeps the events in a Vector that an anonymous table model reads directly, with row 0 the
 * newest. Rows come in only through the property listener, which hands each EventStructure to
 * AddEvent on the Swing thread. They leave only through clearEvents. The single instance registers
 * that listener with ObjectFactory as its last construction step.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import norvatec.cp.EventStructure;
import norvatec.entity.ObjectFactory;
import norvatec.mp.EventCommand;

/**
 * Event table at the bottom of the main window, newest event on top. Registering with the event
 * entity replays the event log into it; later events arrive on property "table".
 */
public class SIIEventPane extends JPanel
{
	private static SIIEventPane theInstance = null;

	private Vector Events = new Vector();
	private SimpleDateFormat formatter = new SimpleDateFormat(ObjectFactory.getString("DATE_TIME_FORMAT"));
	private String[] header = new String[]
		{
			ObjectFactory.getString("EVENT_PANE_TIME_COLUMN"),
			ObjectFactory.getString("EVENT_PANE_SEVERITY_COLUMN"),
			ObjectFactory.getString("EVENT_PANE_CONTROLLER_COLUMN"),
			ObjectFactory.getString("EVENT_PANE_DESCRIPTION_COLUMN")
		};

	private AbstractTableModel Model = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return Events.size();
		}

		public int getColumnCount()
		{
			return header.length;
		}

		public String getColumnName(int column)
		{
			return header[column];
		}

		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public Object getValueAt(int row, int column)
		{
			EventStructure event = (EventStructure)Events.elementAt(row);
			switch(column)
			{
			// Time is taken as milliseconds for java.util.Date and shown in the DATE_TIME_FORMAT
			// pattern.
			case 0: return formatter.format(new Date(event.Time));
			case 1: return SeverityText(event.Severity);
			case 2: return Integer.toString(event.ControllerId);
			default: return event.Description;
			}
		}
	};

	private JTable EventTable = new JTable(Model);
	private JScrollPane ScrollPane = new JScrollPane();

	/**
	 * The event entity may call this from the collector's thread, so the row is added on the
	 * Swing event thread.
	 */
	PropertyChangeListener Listener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			final EventStructure event = (EventStructure)evt.getNewValue();
			Runnable add = new Runnable()
			{
				public void run()
				{
					AddEvent(event);
				}
			};
			// On the Swing thread the row is added before propertyChange returns; from another
			// thread it is queued. Either way AddEvent always runs on the Swing thread.
			if(SwingUtilities.isEventDispatchThread())
			{
				add.run();
			}
			else
			{
				SwingUtilities.invokeLater(add);
			}
		}
	};

	public static SIIEventPane getInstance()
	{
		if(theInstance == null)
		{
			theInstance = new SIIEventPane();
		}
		return theInstance;
	}

	private SIIEventPane()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Comes after jbInit, so events replayed during registration land in a finished table.
		ObjectFactory.Register(0, "EVENT", Listener);
	}

	private void jbInit() throws Exception
	{
		setLayout(new BorderLayout());
		// A width of 550 matches the column widths below: 150 + 85 + 70 + 245 = 550.
		setPreferredSize(new Dimension(550, 150));
		// Only the last column, the description, gives or takes width when the table is resized.
		EventTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		EventTable.getTableHeader().setReorderingAllowed(false);
		SIIWizardDialog.setSingleSelectionColor(EventTable);
		TableColumnModel columns = EventTable.getColumnModel();
		columns.getColumn(0).setPreferredWidth(150);
		columns.getColumn(1).setPreferredWidth(85);
		columns.getColumn(2).setPreferredWidth(70);
		columns.getColumn(3).setPreferredWidth(245);
		ScrollPane.getViewport().add(EventTable);
		add(ScrollPane, BorderLayout.CENTER);
	}

	private void AddEvent(EventStructure event)
	{
		// The element is inserted at 0 before the model is told, because the model reads the
		// Vector. After events A then B, the rows are B, A.
		Events.insertElementAt(event, 0);
		Model.fireTableRowsInserted(0, 0);
	}

	/**
	 * Empties the table; the settings window's Purge calls it after clearing the log file.
	 */
	public void clearEvents()
	{
		Events.removeAllElements();
		// A whole-data change, because every row went at once and no single range describes it.
		Model.fireTableDataChanged();
	}

	String SeverityText(int severity)
	{
		switch(severity)
		{
		case EventCommand.INFORMATIONLEVEL: return ObjectFactory.getString("SLIDE_INFO_TITLE");
		case EventCommand.WARNINGLEVEL: return ObjectFactory.getString("SLIDE_WARN_TITLE");
		case EventCommand.ERRORLEVEL: return ObjectFactory.getString("SLIDE_ERROR_TITLE");
		// Any other level shows as its number, e.g. 5 becomes "5".
		default: return Integer.toString(severity);
		}
	}
}
