/*
 * Drives the configuration report through its three outlets (saving it to a file, copying it to
 * the system clipboard and mailing it), and checks each one against the text the entity layer
 * builds. Before any test runs, an in-process GreenMail SMTP server is started on a free port, and
 * the program is prepared to use it, so the mail test can read what was actually sent. All tests
 * share one program start through the static frame, main and mail fields, which live from Start to
 * Stop. The tests run in their @Order sequence, and each reaches its action first from the menu
 * and then from the toolbar button.
 */
package norvatec.ui;

import static norvatec.TestSupport.Active;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.mail.internet.MimeMessage;

import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import norvatec.TestSupport;
import norvatec.entity.ObjectFactory;

/** The configuration report: save, copy and send it by mail. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ReportTest {
    /**
     * Fixture around the main window; its robot drives every key press and click, including those
     * into dialogs and the send window.
     */
    private static FrameFixture frame;
    /**
     * The same window cast to its own class, so tests can reach its status bar and toolbar buttons
     * directly.
     */
    private static NorvaTecFrame main;
    private static GreenMail mail;

    @BeforeAll
    static void Start() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port, and the try closes the socket so
        // GreenMail can bind that port next; another process could still take it in between.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        mail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // The smtp_server setting must be prepared before Start, so the program comes up with its
        // mail server pointed at the GreenMail instance.
        TestSupport.Prepare("smtp_server=localhost:" + port);
        // File > Save opens a java.awt.FileDialog: AWT's own one, which the robot can type into,
        // rather than the native GTK one
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        frame = TestSupport.Start();
        // A 10 ms pause between robot events keeps the run short while letting each event settle.
        frame.robot().settings().delayBetweenEvents(10);
        main = (NorvaTecFrame) frame.target();
    }

    @AfterAll
    static void Stop() {
        // The program's windows are released before the mail server stops.
        frame.cleanUp();
        mail.stop();
    }

    private static String Report() {
        // The expected body is whatever the entity layer reports for the current hardware, so the
        // tests only demand that the saved, copied or mailed text contains it.
        return ObjectFactory.QueryComputer().GetConfiguration();
    }

    private static void Until(String what, BooleanSupplier test) {
        // Every wait in this class is bounded at 10 000 ms; what names the condition being waited
        // for.
        TestSupport.Until(what, 10000, test);
    }

    /** A click makes the main window active again, or its menu may not open. */
    private static void Menu(String... path) {
        frame.robot().click(main.StatusBar);
        Active(main);
        frame.menuItemWithPath(path).click();
    }

    /**
     * The save dialog, answered with the keyboard: a packed dialog may lie elsewhere than AWT
     * believes under Xvfb, so clicks can miss it.
     */
    private static FileDialog SaveDialog() {
        // The type matcher only accepts a FileDialog, which makes the cast hold; the finder waits
        // through the robot until one shows.
        FileDialog dialog = (FileDialog) WindowFinder.findDialog(FileDialog.class).using(frame.robot()).target();
        // The title check makes sure the dialog found is the save dialog and not some other file
        // dialog.
        assertThat(dialog.getTitle()).isEqualTo("Save Configuration");
        Active(dialog);
        return dialog;
    }

    @Test
    @Order(1)
    void SaveWritesReportToChosenFile() throws Exception {
        Path file = TestSupport.Dir.resolve("report.txt");
        Menu("File", "Save Configuration...");
        // The AWT dialog holds several TextFields; the loop keeps the one lowest on screen
        // (largest y) as the file-name field. If there is none, name stays null and the focus call
        // fails.
        TextField name = null;
        for (Component c : SaveDialog().getComponents())
            if (c instanceof TextField && (name == null || c.getY() > name.getY()))
                name = (TextField) c;
        frame.robot().focusAndWaitForFocusGain(name);
        // Typing the full path makes the directory the dialog happens to show irrelevant.
        frame.robot().enterText(file.toString());
        frame.robot().pressAndReleaseKey(KeyEvent.VK_ENTER);
        // Saving completes after the Enter key closes the dialog, so the test waits for a
        // non-empty file instead of reading it at once.
        Until("report saved", () -> file.toFile().length() > 0);
        assertThat(new String(Files.readAllBytes(file))).startsWith("SATARaid Configuration Information.")
            .contains(Report());

        // the toolbar's button opens the same dialog; Escape cancels it
        frame.robot().click(main.SaveConfigButton);
        FileDialog dialog = SaveDialog();
        frame.robot().pressAndReleaseKey(KeyEvent.VK_ESCAPE);
        // Waiting for the dialog to close keeps the next test from starting with it still open.
        Until("dialog closed", () -> !dialog.isShowing());
    }

    @Test
    @Order(2)
    void CopyPutsReportOnClipboard() throws Exception {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Emptying the clipboard first means the later read can only pass if this copy wrote the
        // report; the same is done before the toolbar copy.
        clipboard.setContents(new StringSelection(""), null);
        Menu("File", "Copy Configuration");
        assertThat((String) clipboard.getData(DataFlavor.stringFlavor))
            .startsWith("SATARaid Configuration Information.").contains(Report())
            .contains("Model               NT SATA DISK 250A\n");

        clipboard.setContents(new StringSelection(""), null);
        frame.robot().click(main.CopyConfigButton);
        assertThat((String) clipboard.getData(DataFlavor.stringFlavor)).contains(Report());
    }

    /** Opens Send from the menu or toolbar, fills To: and, if given, Host:, and clicks Send. */
    private static void Send(boolean menu, String to, String host) {
        // menu chooses between the Advanced menu path and the toolbar button; both must open the
        // same send window.
        if (menu)
            Menu("Advanced", "Send Configuration...");
        else
            frame.robot().click(main.EmailConfigButton);
        FrameFixture send = WindowFinder.findFrame(NorvaTecFrame_SendConfig.class).using(frame.robot());
        NorvaTecFrame_SendConfig window = (NorvaTecFrame_SendConfig) send.target();
        // a click makes it active (shown again, it is not)
        frame.robot().click(window.jLabel2);
        Active(window);
        assertThat(window.jTextField3.getText()).isEqualTo("RAID Manager configuration");
        // requireText("") proves To: starts empty, including on the second call, where the window
        // is reused.
        new JTextComponentFixture(frame.robot(), window.jTextField2).requireText("").enterText(to);
        if (host != null)
            new JTextComponentFixture(frame.robot(), window.jTextField1).deleteText().enterText(host);
        send.button(withText("Send")).click();
        // A successful Send click hides the window; the mail check follows only after that.
        send.requireNotVisible();
    }

    @Test
    @Order(3)
    void SendMailsReportToRecipient() throws Exception {
        Send(true, "admin@localhost", null);
        // Blocks up to 10 s until GreenMail has received one message.
        assertThat(mail.waitForIncomingEmail(10000, 1)).isTrue();
        MimeMessage m = mail.getReceivedMessages()[0];
        assertThat(m.getAllRecipients()[0].toString()).isEqualTo("admin@localhost");
        assertThat(m.getFrom()[0].toString()).isEqualTo("raid-manager@localhost");
        assertThat(m.getSubject()).isEqualTo("RAID Manager configuration");
        // the mail drops the report's last line break
        assertThat(((String) m.getContent()).replace("\r\n", "\n")).contains(Report().trim());

        // the toolbar's button, the window reused with its fields reset; a server that cannot be
        // reached gives an error message
        Send(false, "other@localhost", "localhost:1");
        // The error box appears only after the connection attempt fails, hence the 10 s timeout.
        JOptionPaneFixture error = JOptionPaneFinder.findOptionPane().withTimeout(10000).using(frame.robot());
        error.requireErrorMessage();
        Active(error.target());
        frame.robot().focusAndWaitForFocusGain(error.okButton().target());
        // The OK button is pressed with Space once it holds focus, avoiding a click that could
        // miss the box.
        frame.robot().pressAndReleaseKey(KeyEvent.VK_SPACE);
        // Still one message: the failed send delivered nothing.
        assertThat(mail.getReceivedMessages()).hasSize(1);
    }
}
