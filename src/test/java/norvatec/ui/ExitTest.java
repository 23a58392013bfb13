package norvatec.ui;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.ObjectFactory;

/** Exit declined, controller hot-plug and minimising, on one start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ExitTest {
    private static FrameFixture frame;
    private static NorvaTecFrame main;

    @BeforeAll
    static void Start() throws Exception {
        TestSupport.Prepare("event_time_interval=1");
        frame = TestSupport.Start();
        main = (NorvaTecFrame) frame.target();
    }

    @AfterAll
    static void Stop() {
        frame.cleanUp();
    }

    private static void Until(String what, BooleanSupplier test) {
        TestSupport.Until(what, 10000, test);
    }

    /**
     * Answers No with the keyboard, once the question is the active window: under Xvfb (no
     * window manager) a packed dialog may lie elsewhere than Swing believes, so clicks can miss.
     */
    private static void DeclineExit() {
        JOptionPaneFixture question = JOptionPaneFinder.findOptionPane().using(frame.robot());
        question.requireQuestionMessage().requireMessage("Do you want to exit RAID Manager?");
        JButton no = question.noButton().target();
        TestSupport.Active(no);
        frame.robot().focusAndWaitForFocusGain(no);
        frame.robot().pressAndReleaseKey(KeyEvent.VK_SPACE);
        Until("question closed", () -> !question.target().isShowing());
    }

    @Test
    @Order(1)
    void ExitAnsweredNoKeepsRunning() {
        // a click makes the main window active, or its menu may not open
        frame.robot().click(main.StatusBar);
        TestSupport.Active(main);
        frame.menuItemWithPath("File", "Exit").click();
        DeclineExit();
        frame.requireVisible();

        frame.close();
        DeclineExit();
        frame.requireVisible();

        // the event collector still runs: the event of turning disk 0's write cache off comes
        Long disk = TestSupport.Disk(0).GetTag();
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(
            FirmwareHandler.IOCTL_CMD_MINIPORT_CACHE_CONTROL, new Object[] {disk, (byte) 0}));
        JTable events = frame.table().target();
        Until("event shown", () -> "Write cache of disk 0 disabled.".equals(events.getValueAt(0, 3)));
    }

    private static DefaultMutableTreeNode Root() {
        return (DefaultMutableTreeNode) frame.tree().target().getModel().getRoot();
    }

    @Test
    @Order(2)
    void ControllerPluggedInAndPulledOutChangesTree() throws Exception {
        Path data = TestSupport.Dir.resolve("controllers.properties");
        String original = new String(Files.readAllBytes(data), StandardCharsets.ISO_8859_1);
        // a copy of controller 1 at another PCI bus, with its own driver file version, driver
        // type, status and RAID-layer flags
        String second = Arrays.stream(original.split("\n")).filter(l -> l.startsWith("controller.1."))
            .map(l -> l.replace("controller.1.", "controller.2.").replace("pciBus=2", "pciBus=3")
                 .replace("driverFileVersion=1.2.0.7", "driverFileVersion=9.9.9.9").replace("driverType=4", "driverType=1")
                 .replace("status=0", "status=5").replace("raidFlags=0", "raidFlags=1"))
            .collect(Collectors.joining("\n"));
        // with the Sets node selected, whose panel looks up its controller when the tree is rebuilt
        TestSupport.ShowPanel(frame, -TestSupport.Card().GetTag());
        Files.write(data, (original + "\n" + second + "\n").getBytes(StandardCharsets.ISO_8859_1));

        Until("second controller in the tree", () -> Root().getChildCount() == 2);
        DefaultMutableTreeNode added = (DefaultMutableTreeNode) Root().getChildAt(1);
        assertThat(added.toString()).isEqualTo("SI-2A04U-1");
        assertThat(added.getChildCount()).isEqualTo(5);
        JTree tree = frame.tree().target();
        frame.tree().clickRow(GuiActionRunner.execute(() -> tree.getRowForPath(new TreePath(added.getPath()))));
        for (String text : new String[] {"9.9.9.9", "Standard", "5", "YES"})
            frame.label(new GenericTypeMatcher<JLabel>(JLabel.class) {
                protected boolean isMatching(JLabel l) {
                    return text.equals(l.getText()) && l.isShowing();
                }
            }).requireVisible();

        Files.write(data, original.getBytes(StandardCharsets.ISO_8859_1));
        Until("second controller gone", () -> Root().getChildCount() == 1);
        assertThat(Root().getChildAt(0).toString()).isEqualTo("SI-2A04U-0");
    }

    /**
     * Under Xvfb there is no window manager to minimise the window (it stays mapped and AWT sends
     * no event) and no tray; so the event AWT delivers when it is minimised is posted.
     */
    @Test
    @Order(3)
    void MinimisingHidesMainWindow() {
        GuiActionRunner.execute(() -> main.getToolkit().getSystemEventQueue().postEvent(
            new WindowEvent(main, WindowEvent.WINDOW_ICONIFIED)));
        Until("main window hidden", () -> !main.isVisible());
    }
}
