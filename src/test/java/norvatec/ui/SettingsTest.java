/*
 * Checks the Configure window. It must show the settings given to Prepare, and its OK must write
 * the changes to norvatec.properties and apply a shorter polling interval at once. It must also
 * refuse an empty notify address, let a log purge go ahead only after a backup has been written,
 * and keep a bare log file name as read. All tests share one program start and run in @Order
 * sequence, and later tests rely on earlier ones. EmptyNotifyAddressIsRefused expects the single
 * address left by the first test. The purge test needs the event that test put into the pane and
 * the log.
 */
package norvatec.ui;

import static norvatec.TestSupport.Active;
import static norvatec.TestSupport.Disk;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JTable;

import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JListFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JSliderFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.ObjectFactory;

/** Advanced > Configure. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SettingsTest {
    private static FrameFixture frame;
    private static NorvaTecFrame main;
    /**
     * The main window's table, found once at start; the tests read its rows to see which events
     * reached the pane.
     */
    private static JTable events;

    @BeforeAll
    static void Start() throws Exception {
        // Seeded values: a poll interval of 100, table level 3 and two notify addresses separated
        // by ';'. The first test expects to see exactly these.
        TestSupport.Prepare("event_time_interval=100", "event_table_level=3",
                            "notify_addrlist=a@localhost;b@localhost");
        frame = TestSupport.Start();
        frame.robot().settings().delayBetweenEvents(10);
        main = (NorvaTecFrame) frame.target();
        events = frame.table().target();
    }

    @AfterAll
    static void Stop() {
        frame.cleanUp();
    }

    /**
     * Unlike the report tests, each wait here states its own time limit.
     */
    private static void Until(String what, BooleanSupplier test, int millis) {
        TestSupport.Until(what, millis, test);
    }

    /** Presses a dialog's button with the keyboard: a packed dialog may lie elsewhere than Swing
     * believes under Xvfb, so clicks can miss it. */
    private static void Press(JButton b) {
        // Space activates a focused JButton, so the button is made active and given focus before
        // the key press.
        Active(b);
        frame.robot().focusAndWaitForFocusGain(b);
        frame.robot().pressAndReleaseKey(KeyEvent.VK_SPACE);
    }

    private static FrameFixture Open(boolean menu) {
        // a click makes the main window active again, or its menu may not open
        frame.robot().click(main.StatusBar);
        Active(main);
        if (menu)
            frame.menuItemWithPath("Advanced", "Configure...").click();
        else
            frame.robot().click(main.ConfigSystemButton);
        // The menu path and the toolbar button both lead to this window; the finder waits for it
        // to show.
        return WindowFinder.findFrame(NorvaTecFrame_Configuration.class).using(frame.robot());
    }

    @Test
    @Order(1)
    void ConfigureLoadsSettingsAndOkSavesThemAndTheyTakeEffect() throws Exception {
        FrameFixture config = Open(true);
        NorvaTecFrame_Configuration window = (NorvaTecFrame_Configuration) config.target();
        config.tabbedPane().selectTab("SMTP");
        // localhost:2525 is not among the values passed to Prepare here, so the test expects it
        // from the defaults and later expects it saved unchanged.
        assertThat(window.MailServerTextField.getText()).isEqualTo("localhost:2525");
        config.tabbedPane().selectTab("Notify");
        // Removing b@localhost leaves only a@localhost, which is the value expected in the saved
        // file.
        new JListFixture(frame.robot(), window.AddressList).requireItemCount(2).selectItem("b@localhost");
        config.button(withText("Remove")).click();
        config.tabbedPane().selectTab("Event List");
        assertThat(window.ETableLevelSlider.getValue()).isEqualTo(3);
        new JSliderFixture(frame.robot(), window.ETableLevelSlider).slideTo(1);
        config.tabbedPane().selectTab("Polling");
        assertThat(window.EventTimeSlider.getValue()).isEqualTo(100);
        // The interval drops from 100 to 5, so the event below must show within the 8000 ms wait,
        // far sooner than the old interval allows.
        new JSliderFixture(frame.robot(), window.EventTimeSlider).slideTo(5);
        config.button(withText("OK")).click();
        config.requireNotVisible();

        Properties saved = new Properties();
        // Reads the file that OK wrote into the test directory.
        try (InputStream in = Files.newInputStream(TestSupport.Dir.resolve("norvatec.properties"))) {
            saved.load(in);
        }
        assertThat(saved).containsEntry("event_table_level", "1").containsEntry("event_time_interval", "5")
            .containsEntry("notify_addrlist", "a@localhost").containsEntry("smtp_server", "localhost:2525");

        // an information event (write cache of disk 0 off) now reaches the pane, within the new
        // poll interval, not 100 s
        Long disk = Disk(0).GetTag();
        // Runs on the event dispatch thread; it switches disk 0's write cache off through the
        // messenger, which should raise an information event.
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(
            FirmwareHandler.IOCTL_CMD_MINIPORT_CACHE_CONTROL, new Object[] {disk, (byte) 0}));
        // Column 3 of row 0 is read, so the new message is expected at the top of the table.
        Until("event shown", () -> events.getRowCount() > 0
            && "Write cache of disk 0 disabled.".equals(events.getValueAt(0, 3)), 8000);
    }

    @Test
    @Order(2)
    void EmptyNotifyAddressIsRefused() {
        // This time the toolbar button opens the window.
        FrameFixture config = Open(false);
        config.tabbedPane().selectTab("Notify");
        // The address field is empty here, so Add must refuse with an error box.
        config.button(withText("Add")).click();
        JOptionPaneFixture message = JOptionPaneFinder.findOptionPane().using(frame.robot());
        message.requireErrorMessage().requireMessage("Enter an e-mail address first.");
        Press(message.okButton().target());
        // Still one address: the one left by the first test, and no blank entry.
        new JListFixture(frame.robot(), ((NorvaTecFrame_Configuration) config.target()).AddressList)
            .requireItemCount(1);
        // Cancel closes the window without saving the settings.
        config.button(withText("Cancel")).click();
    }

    @Test
    @Order(3)
    void PurgeWithBackupSavesLogAndClearsEventPane() throws Exception {
        Path log = TestSupport.Dir.resolve("event.log");
        // The log's content before the purge serves as reference for the unchanged checks and for
        // the backup.
        byte[] before = Files.readAllBytes(log);
        assertThat(before).isNotEmpty();
        // A non-empty pane (the first test's event) is needed so the clearing can be seen.
        assertThat(events.getRowCount()).isPositive();

        FrameFixture config = Open(true);
        config.tabbedPane().selectTab("Log");
        // closing the question (Escape) purges nothing
        JOptionPaneFixture question = Purge(config);
        Active(question.target());
        frame.robot().pressAndReleaseKey(KeyEvent.VK_ESCAPE);
        Until("question closed", () -> !question.target().isShowing(), 5000);
        // nor does a backup that cannot be written
        Backup(config, TestSupport.Dir.resolve("missing").resolve("old.bak"));
        // waitForIdle lets the refused purge finish its work before the log is compared.
        frame.robot().waitForIdle();
        assertThat(Files.readAllBytes(log)).isEqualTo(before);
        assertThat(events.getRowCount()).isPositive();

        Path backup = TestSupport.Dir.resolve("old.bak");
        Backup(config, backup);

        // The pane is cleared only after the backup is written, so the test waits for it.
        Until("event pane cleared", () -> events.getRowCount() == 0, 5000);
        // The backup holds exactly the old log, and the log itself is then left empty.
        assertThat(Files.readAllBytes(backup)).isEqualTo(before);
        assertThat(Files.size(log)).isZero();
        config.button(withText("Cancel")).click();
    }

    private static JOptionPaneFixture Purge(FrameFixture config) {
        config.button(withText("Purge")).click();
        JOptionPaneFixture question = JOptionPaneFinder.findOptionPane().using(frame.robot());
        // Purge asks this question first; checking the text confirms the right box was found.
        question.requireMessage("Save a backup copy of the log before purging it?");
        return question;
    }

    /** Purge, Yes, and the backup file named in the chooser. */
    private static void Backup(FrameFixture config, Path backup) {
        // Yes means a backup first, so a file chooser follows.
        Press(Purge(config).yesButton().target());
        JFileChooserFixture chooser = JFileChooserFinder.findFileChooser().using(frame.robot());
        Active(chooser.target());
        // Enter in the file-name box confirms the chooser with the typed path.
        chooser.fileNameTextBox().enterText(backup.toString()).pressAndReleaseKeys(KeyEvent.VK_ENTER);
    }

    @Test
    @Order(4)
    void BareLogFileNameIsSavedAsItWasRead() {
        // The program's own settings object is changed in place, so the finally block puts back
        // the original log file name.
        Properties settings = ObjectFactory.GetSystemSettings();
        String log = settings.getProperty("event_logfile");
        settings.setProperty("event_logfile", "event.log");
        try {
            // Built on the event dispatch thread; GetSetting must return the bare name unchanged,
            // without a directory added.
            assertThat(GuiActionRunner.execute(() -> new NorvaTecFrame_Configuration().GetSetting()))
                .containsEntry("event_logfile", "event.log");
        } finally {
            settings.setProperty("event_logfile", log);
        }
    }
}
