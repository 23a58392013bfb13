/*
 * Fakes an earlier run by handing two notifications to the event handler's listener before the
 * program starts. The new run must then show them in the pane below its own start message. A
 * second test stores a setting through the messenger and checks that reloading from file gives
 * back the same properties.
 */
package norvatec.cp;

import static org.assertj.core.api.Assertions.assertThat;

import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JTable;

import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norvatec.TestSupport;
import norvatec.entity.ObjectFactory;
import norvatec.mp.EventCommand;

/** What one run leaves behind, the event log and the settings file, is read back by the next. */
public class NextStartTest {
    static FrameFixture frame;
    /**
     * Fixed time for the earlier events; the second is logged 60000 ms later, so the two rows
     * differ in the time column.
     */
    static long earlier = new java.util.GregorianCalendar(2021, 2, 4, 5, 6, 7).getTimeInMillis();

    @BeforeAll
    static void StartAfterEarlierRun() throws Exception {
        TestSupport.Prepare();
        // an earlier run logged two events, as its event handler does
        Log(3, earlier, "Disk 1: Severity 3 Time: now");
        Log(2, earlier + 60000, "Member 0 removed.");
        frame = TestSupport.Start();
    }

    @AfterAll
    static void Stop() {
        frame.cleanUp();
    }

    @Test
    void LoggedEventsComeBackIntoThePane() {
        JTable table = frame.table().target();
        SimpleDateFormat format = new SimpleDateFormat(ObjectFactory.getString("DATE_TIME_FORMAT"));
        // newest on top: this run's start message, then the earlier run's events
        assertThat(table.getRowCount()).isEqualTo(3);
        assertThat(GuiActionRunner.execute(() -> table.getModel().getValueAt(0, 3))).isEqualTo("RAID Manager started.");
        // Severity 2 is shown as Warning and 3 as Error, and the event logged a minute later sits
        // above the older one.
        assertThat(GuiActionRunner.execute(() -> new Object[]{table.getModel().getValueAt(1, 0),
            table.getModel().getValueAt(1, 1), table.getModel().getValueAt(1, 3)}))
            .containsExactly(format.format(earlier + 60000), "Warning", "Member 0 removed.");
        assertThat(GuiActionRunner.execute(() -> new Object[]{table.getModel().getValueAt(2, 0),
            table.getModel().getValueAt(2, 1), table.getModel().getValueAt(2, 3)}))
            .containsExactly(format.format(earlier), "Error", "Disk 1: Severity 3 Time: now");
    }

    @Test
    void SavedSettingsAreReadBack() {
        Hashtable table = new Hashtable();
        table.put("event_time_interval", "7");
        // PUTSETTING with a one-key table stores that value, and the check below relies on it
        // having reached the settings file.
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().HandleEvent(EventCommand.PUTSETTING, table));

        // loaded again from the file, as at the next start: the saved value and every other key
        Properties before = (Properties) ObjectFactory.GetSystemSettings().clone();
        // The clone is taken first because clear empties the very object GetSystemSettings
        // returns, and the assertion's next call must refill it.
        ObjectFactory.GetSystemSettings().clear();
        assertThat(ObjectFactory.GetSystemSettings()).isEqualTo(before).containsEntry("event_time_interval", "7")
            .containsEntry("Major_Version", "1");
    }

    private static void Log(int severity, long time, String text) {
        EventStructure e = new EventStructure();
        e.Severity = severity;
        e.Time = time;
        e.ControllerId = 1;
        e.Description = text;
        EventCommand command = new EventCommand(EventCommand.SENDNOTIFICATION);
        command.SetContent(e);
        // Calls the handler's listener directly with a SENDNOTIFICATION command, so both events
        // are logged before any frame exists; ControllerId is 1 for both.
        EventHandler.getInstance().GetListener().propertyChange(new PropertyChangeEvent(NextStartTest.class, "event", null, command));
    }
}
