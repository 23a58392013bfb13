/*
 * Runs the program against a local GreenMail SMTP server, with every output's level set to 1.
 * Events go from the messenger's SENDNOTIFICATION to the pane, popups, tray listeners, mail and
 * the event log. The tests run in order: the first sets all levels to 2 and then 0 to see which
 * severities pass, and the second sends a real controller command and the exit message. Helpers
 * read the pane's description column, find showing notification dialogs, poll received mail and
 * decode the log.
 */
package norvatec.entity;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import norvatec.TestSupport;
import norvatec.cp.EventStructure;
import norvatec.cp.FirmwareHandler;
import norvatec.mp.EventCommand;

/** Events fan out to the pane, the log, mail, popups and the tray, each behind its level. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class EventChainTest {
    static GreenMail mail;
    static FrameFixture frame;

    @BeforeAll
    static void StartWithMailServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so GreenMail
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        mail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // The overrides are written before Start, so the start message is already mailed and shown
        // at level 1, which the second test checks.
        TestSupport.Prepare("event_time_interval=1", "smtp_server=localhost:" + port, "notify_event_level=1",
                            "notify_addrlist=a@localhost", "popup_event_level=1", "event_table_level=1");
        frame = TestSupport.Start();
    }

    @AfterAll
    static void Stop() {
        frame.cleanUp();
        mail.stop();
    }

    @Test
    @Order(1)
    void EachOutputFiltersBySeverity() throws Exception {
        List tray = new ArrayList();
        // Collects the description of each command passed to tray listeners, so the tray output
        // can be checked without the icon.
        PropertyChangeListener recorder = e -> tray.add(((EventCommand) e.getNewValue()).GetContent().Description);
        ObjectFactory.GetEventEntity().AddTrayIconListener(recorder);
        Properties prop = ObjectFactory.GetSystemSettings();
        // The settings object is changed in place, and the test relies on each Send seeing the
        // levels set just before it.
        String[] keys = {"event_table_level", "popup_event_level", "notify_event_level", "trayicon_event_level"};
        for (String k : keys)
            prop.setProperty(k, "2");
        Send(1, "level-info");
        Send(2, "level-warning");
        Send(3, "level-error");
        for (String k : keys)
            prop.setProperty(k, "0");
        // At level 0 even severity 3 is held back, so 0 switches an output off.
        Send(3, "level-off");
        for (String k : keys)
            prop.setProperty(k, "1");

        // Mail arrives on another thread; the sleep and waitForIdle let the popups and rows from
        // the same events appear before the checks.
        Pause.pause(Mailed("level-warning"), 10000);
        Pause.pause(Mailed("level-error"), 10000);
        Thread.sleep(500);
        frame.robot().waitForIdle();
        for (String passed : new String[]{"level-warning", "level-error"}) {
            assertThat(Rows()).contains(passed);
            assertThat(Popups(passed)).hasSize(1);
            assertThat(tray).contains(passed);
        }
        // Severity 2 opens a warning popup and severity 3 an error popup.
        assertThat(Type("level-warning")).isEqualTo(JOptionPane.WARNING_MESSAGE);
        assertThat(Type("level-error")).isEqualTo(JOptionPane.ERROR_MESSAGE);
        for (String held : new String[]{"level-info", "level-off"}) {
            assertThat(Rows()).doesNotContain(held);
            assertThat(Popups(held)).isEmpty();
            assertThat(tray).doesNotContain(held);
            // Checked once without waiting, after both passing mails have already arrived.
            assertThat(Mailed(held).test()).isFalse();
        }
    }

    @Test
    @Order(2)
    void ControllerEventReachesEveryOutput() throws Exception {
        // the start message went out on the same ways
        Pause.pause(Mailed("RAID Manager started."), 10000);
        assertThat(Rows()).contains("RAID Manager started.");

        // enable the write cache of the disk on channel 2, as the disk panel's Apply does
        DeviceClass disk = TestSupport.Disk(2);
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(
            FirmwareHandler.IOCTL_CMD_MINIPORT_CACHE_CONTROL, new Object[]{disk.GetTag(), (byte) 1}));
        String text = "Write cache of disk 2 enabled.";
        // The event from SetupHardware arrives later, so the pane is polled instead of read once.
        Pause.pause(new Condition("event in the pane") {
            public boolean test() {
                return Rows().contains(text);
            }
        }, 10000);
        Pause.pause(Mailed(text), 10000);
        frame.robot().waitForIdle();
        assertThat(Popups(text)).hasSize(1);
        assertThat(Log()).contains("RAID Manager started.", text);

        // close message as File > Exit sends it; the JVM keeps running
        ObjectFactory.GetMessenger().HandleEvent(EventCommand.EXIT, null);
        // The log is read right after EXIT returns, so the close message must already be written
        // by then.
        assertThat(Log()).contains("RAID Manager closed.");
    }

    private static void Send(int severity, String text) {
        EventStructure e = new EventStructure();
        e.Severity = severity;
        e.Time = System.currentTimeMillis();
        e.Description = text;
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().HandleEvent(EventCommand.SENDNOTIFICATION, e));
    }

    private static List<String> Rows() {
        JTable table = frame.table().target();
        return GuiActionRunner.execute(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++)
                rows.add((String) table.getModel().getValueAt(i, 3));
            return rows;
        });
    }

    private static List<JDialog> Popups(String text) {
        return GuiActionRunner.execute(() -> {
            List<JDialog> found = new ArrayList<>();
            // A popup matches on its dialog title and on the message of the JOptionPane that is
            // its first content component; only showing dialogs count.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "Event notification".equals(((JDialog) w).getTitle())
                    && ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString().contains(text))
                    found.add((JDialog) w);
            return found;
        });
    }

    private static int Type(String text) {
        return ((JOptionPane) Popups(text).get(0).getContentPane().getComponent(0)).getMessageType();
    }

    private static Condition Mailed(String text) {
        return new Condition("mail with " + text) {
            public boolean test() {
                try {
                    // The first mail whose body holds the text decides: it must go to the
                    // configured address with the fixed subject; with no such mail yet the
                    // condition keeps waiting.
                    for (MimeMessage m : mail.getReceivedMessages())
                        if (m.getContent().toString().contains(text))
                            return m.getAllRecipients()[0].toString().equals("a@localhost")
                                && m.getSubject().equals("RAID Manager event");
                    return false;
                } catch (Exception e) {
                    // Mail read errors are rethrown unchecked, so the pause fails at once instead
                    // of polling on.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private static String Log() throws Exception {
        byte[] log = Files.readAllBytes(TestSupport.Dir.resolve("event.log"));
        // The log must begin with the UTF-16LE byte-order mark FF FE, which is skipped before
        // decoding.
        assertThat(log[0] & 0xFF).isEqualTo(0xFF);
        assertThat(log[1] & 0xFF).isEqualTo(0xFE);
        return new String(log, 2, log.length - 2, StandardCharsets.UTF_16LE);
    }
}
