package norvatec;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.assertj.swing.core.BasicComponentFinder;
import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JTabbedPaneFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;

import norvatec.cp.SystemSetting;
import norvatec.entity.CardClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.ui.HardwareTree;
import norvatec.ui.HardwareTreeNode;
import norvatec.ui.NorvaTec;
import norvatec.ui.NorvaTecFrame;
import norvatec.ui.SIIEntityPanel;
import norvatec.ui.SIIEventPane;
import norvatec.ui.SIIWizardDialog;

/**
 * Runs the program as its start does, on copies of norvatec.properties and the stand-in's data
 * file in a temporary folder, so a test may change both. Each test class runs in its own JVM.
 */
public class TestSupport {
    public static Path Dir;

    /**
     * Copies the settings (the event log moved into the folder, then the given key=value
     * overrides) and the stand-in's data file, and points the program at them.
     */
    public static Path Prepare(String... settings) throws IOException {
        Dir = Files.createTempDirectory("norvatec");
        Properties prop = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("norvatec.properties"))) {
            prop.load(in);
        }
        prop.setProperty("event_logfile", Dir.resolve("event.log").toString());
        for (String s : settings) {
            int i = s.indexOf('=');
            prop.setProperty(s.substring(0, i), s.substring(i + 1));
        }
        try (OutputStream out = Files.newOutputStream(Dir.resolve("norvatec.properties"))) {
            prop.store(out, null);
        }
        Files.copy(Paths.get("stubs/controllers.properties"), Dir.resolve("controllers.properties"));
        SystemSetting.ConfigFile = Dir.resolve("norvatec.properties").toString();
        System.setProperty("norvatec.standin", Dir.resolve("controllers.properties").toString());
        return Dir;
    }

    /**
     * Starts the program through its main and returns its main window.
     */
    public static FrameFixture Start(String... args) throws IOException {
        if (Dir == null)
            Prepare();
        NorvaTec.main(args);
        Robot robot = BasicRobot.robotWithCurrentAwtHierarchy();
        return WindowFinder.findFrame(NorvaTecFrame.class).withTimeout(20000).using(robot);
    }

    /**
     * Waits up to millis for test, which is read on the event thread.
     */
    public static void Until(String what, int millis, BooleanSupplier test) {
        Pause.pause(new Condition(what) {
            public boolean test() {
                return GuiActionRunner.execute(() -> test.getAsBoolean());
            }
        }, millis);
    }

    /** Under Xvfb (no window manager) keys reach a window only once it is the active one. */
    public static void Active(Component c) {
        Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        Until("active window", 10000, () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == w);
    }

    /** The first controller. */
    public static CardClass Card() {
        return (CardClass) ObjectFactory.QueryComputer().GetCards().get(0);
    }

    /** The first controller's disk i. */
    public static DeviceClass Disk(int i) {
        return (DeviceClass) Card().GetDevices().get(i);
    }

    /** The first controller's RAID set i. */
    public static RAIDArraySet RaidSet(int i) {
        return (RAIDArraySet) Card().GetRAIDSet().get(i);
    }

    /** The tree node of the entity with this tag. */
    public static HardwareTreeNode Node(long tag) {
        Enumeration e = ((HardwareTreeNode) HardwareTree.getInstance().getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            HardwareTreeNode n = (HardwareTreeNode) e.nextElement();
            if (n.getComponentTag() == tag)
                return n;
        }
        return null;
    }

    /** Clicks the entity's node in the tree and returns the panel shown. */
    public static JTabbedPaneFixture ShowPanel(FrameFixture frame, long tag) {
        int row = GuiActionRunner.execute(() -> HardwareTree.getInstance().getRowForPath(new TreePath(Node(tag).getPath())));
        frame.tree().clickRow(row);
        return new JTabbedPaneFixture(frame.robot(), frame.robot().finder().findByType(SIIEntityPanel.class));
    }

    /** Whether a row of the event pane shows text. */
    public static boolean EventShown(String text) {
        JTable t = BasicComponentFinder.finderWithCurrentAwtHierarchy()
            .findByType(SIIEventPane.getInstance(), JTable.class, false);
        return GuiActionRunner.execute(() -> {
            for (int r = 0; r < t.getRowCount(); r++)
                if (text.equals(t.getValueAt(r, 3)))
                    return true;
            return false;
        });
    }

    /**
     * Opens the RAID wizard from the menu or the toolbar and waits until it is under the pointer;
     * it still shows Welcome.
     */
    public static DialogFixture OpenWizard(FrameFixture frame, boolean menu) {
        if (menu)
            frame.menuItemWithPath("Advanced", "RAID Management...").click();
        else
            frame.button(new GenericTypeMatcher<JButton>(JButton.class) {
                protected boolean isMatching(JButton b) {
                    return "RAID management".equals(b.getToolTipText());
                }
            }).click();
        DialogFixture wiz = WindowFinder.findDialog(SIIWizardDialog.class).withTimeout(5000).using(frame.robot());
        Window w = (Window) wiz.target();
        JButton next = wiz.button(JButtonMatcher.withText("Next >").andShowing()).target();
        // a click is lost while the new window is not where Swing takes it to be (Xvfb has no
        // window manager, and Swing may keep 0,0 for it): move it there until the pointer moved
        // onto Next is seen over it
        Pause.pause(new Condition("wizard under the mouse") {
            public boolean test() {
                return GuiActionRunner.execute(() -> {
                    Point p = next.getLocationOnScreen();
                    new java.awt.Robot().mouseMove(p.x + 5, p.y + 5);
                    if (next.getMousePosition() != null)
                        return true;
                    Point at = w.getLocation();
                    w.setLocation(at.x + 1, at.y);
                    w.setLocation(at);
                    return false;
                });
            }
        }, 10000);
        return wiz;
    }
}
