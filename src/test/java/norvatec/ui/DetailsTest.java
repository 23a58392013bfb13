/*
 * Starts the program once and builds a set from disks 0 and 1, as the wizard's RAID 0 page does.
 * It then checks, in a fixed order, that each kind of tree node and each system view image opens
 * the expected panel class with the expected texts. Texts walks a component tree on the event
 * thread and joins every label text and table cell into one string, which the tests search with
 * contains. Select and Detail turn a tree node or an entity into the panel it opens. The second
 * test relies on the set from setup having its own system view tab.
 */
package norvatec.ui;

import static norvatec.TestSupport.Card;
import static norvatec.TestSupport.Disk;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.ObjectFactory;

/** The details of each tree node and the system view, on one start with a RAID 0 set. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class DetailsTest {
    /**
     * Shared by both ordered tests and the helpers; set once in StartWithRaid0.
     */
    private static FrameFixture frame;

    @BeforeAll
    static void StartWithRaid0() throws Exception {
        frame = TestSupport.Start();
        // Parameters are type, disk vector and stripe index; the block panel is later expected to
        // show the resulting 16384 bytes.
        Vector disks = new Vector(Arrays.asList(Disk(0), Disk(1)));
        // as the wizard's RAID 0 page does: type 0, the disks, stripe index 2 (16K)
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(
            FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, new Object[] {0, disks, 2}));
    }

    @AfterAll
    static void Stop() {
        frame.cleanUp();
    }

    /** The labels' and tables' texts inside c. */
    private static String Texts(Component c) {
        // Swing components are read on the event thread. The result has one text per line, in
        // depth-first order.
        return GuiActionRunner.execute(() -> Collect(c, new StringBuilder()).toString());
    }

    /**
     * Appends to s and returns it, so the recursion shares one builder.
     */
    private static StringBuilder Collect(Component c, StringBuilder s) {
        // A JLabel is also a Container, so its children are walked after its text.
        if (c instanceof JLabel)
            s.append(((JLabel) c).getText()).append('\n');
        // Cells are read as model values through getValueAt; a null cell appends the word null.
        if (c instanceof JTable)
            for (int r = 0; r < ((JTable) c).getRowCount(); r++)
                for (int k = 0; k < ((JTable) c).getColumnCount(); k++)
                    s.append(((JTable) c).getValueAt(r, k)).append('\n');
        // Every Swing component is a Container, so the walk reaches nested panels and scroll panes
        // and stops at components with no children.
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                Collect(child, s);
        return s;
    }

    /** Clicks the node's row and returns the panel the content area shows then. */
    private static Component Select(Object node) {
        JTree tree = frame.tree().target();
        // The path is built from the node's ancestors. getRowForPath gives -1 when the path is not
        // visible, for example under a collapsed parent, and the next line rejects that.
        int row = GuiActionRunner.execute(() -> tree.getRowForPath(new TreePath(((DefaultMutableTreeNode) node).getPath())));
        assertThat(row).isNotNegative();
        frame.tree().clickRow(row);
        // The content area's first child is taken as the panel the click put there.
        return GuiActionRunner.execute(() -> SIIContentAreaPanel.getInstance().getComponent(0));
    }

    @Test
    @Order(1)
    void EachTreeNodeShowsItsPanel() {
        // The card is the root's first child. Its children at indexes 2 and 4 are taken as a
        // channel and the Sets node, which holds the one set made in setup.
        Object root = frame.tree().target().getModel().getRoot();
        DefaultMutableTreeNode cardNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) root).getChildAt(0);
        DefaultMutableTreeNode channel = (DefaultMutableTreeNode) cardNode.getChildAt(2);
        DefaultMutableTreeNode sets = (DefaultMutableTreeNode) cardNode.getChildAt(4);
        assertThat(sets.getChildCount()).isEqualTo(1);

        Component shown = Select(cardNode);
        assertThat(shown).isInstanceOf(SIICardPanel.class);
        assertThat(Texts(shown)).contains("SI-2A04", "1.2.0.7", "2024-03-18");

        shown = Select(channel);
        assertThat(shown).isInstanceOf(SIIChannelPanel.class);
        assertThat(Texts(shown)).contains("Channel 2");

        // The channel's first device node.
        shown = Select(channel.getChildAt(0));
        assertThat(shown).isInstanceOf(SIIDevicePanel.class);
        assertThat(Texts(shown)).contains("NT SATA DISK 250B", "NTD250B0417", "3.AC");

        shown = Select(sets);
        assertThat(shown).isInstanceOf(SIIRAIDSetPanel.class);
        assertThat(Texts(shown)).contains("SiI RAID 0 Set", "Striped Set");

        shown = Select(sets.getChildAt(0));
        assertThat(shown).isInstanceOf(SIIRAIDBlockPanel.class);
        assertThat(Texts(shown)).contains("Striped Set", "16384 bytes", "Disk 1");

        // The root's panel shows the JVM's os.name property along with a version.
        shown = Select(root);
        assertThat(shown).isInstanceOf(SIIComputerPanel.class);
        assertThat(Texts(shown)).contains(System.getProperty("os.name"), "1.0");
    }

    /** Clicks entity's image in the system view and Detail; returns the panel of the window it opens, closed again. */
    private static Component Detail(FrameFixture view, Object entity) {
        // Matches the image bound to this very entity object, by identity, that is showing, so
        // only the selected tab's images count.
        Component image = view.robot().finder().find(view.target(),
            new GenericTypeMatcher<SIISystemViewFrame.EntityImage>(SIISystemViewFrame.EntityImage.class) {
                protected boolean isMatching(SIISystemViewFrame.EntityImage i) {
                    return i.GetEntity() == entity && i.isShowing();
                }
            });
        view.robot().click(image);
        // requireEnabled fails unless Detail turns enabled once an image is clicked.
        view.button(withText("Detail").andShowing()).requireEnabled().click();
        // The detail window is matched by its content, a single SIIEntityPanel, and it must be
        // showing.
        FrameFixture detail = WindowFinder.findFrame(new GenericTypeMatcher<JFrame>(JFrame.class) {
            protected boolean isMatching(JFrame f) {
                return f.isShowing() && f.getContentPane().getComponentCount() == 1
                    && f.getContentPane().getComponent(0) instanceof SIIEntityPanel;
            }
        }).using(view.robot());
        // The panel is kept after close, so the caller can still read its texts from the component
        // state.
        Component panel = ((JFrame) detail.target()).getContentPane().getComponent(0);
        detail.close();
        return panel;
    }

    @Test
    @Order(2)
    void SystemViewShowsControllersAndSetsAndOpensDetails() {
        frame.menuItemWithPath("Advanced", "System View...").click();
        FrameFixture view = WindowFinder.findFrame(SIISystemViewFrame.class).using(frame.robot());
        // One tab for the controller and one for the RAID 0 set made in setup.
        view.tabbedPane().requireTabTitles("SI-2A04U-0", "SiI RAID 0 Set");

        Component detail = Detail(view, Disk(3));
        assertThat(detail).isInstanceOf(SIIDevicePanel.class);
        assertThat(Texts(detail)).contains("NT SATA DISK 160", "NTD160C1093");

        detail = Detail(view, Card());
        assertThat(detail).isInstanceOf(SIICardPanel.class);
        assertThat(Texts(detail)).contains("SI-2A04", "1.2.0.7");

        // Disk 1 is a set member, so its image is looked for on the set's tab after selecting it.
        view.tabbedPane().selectTab("SiI RAID 0 Set");
        detail = Detail(view, Disk(1));
        assertThat(Texts(detail)).contains("NTD250A0002");

        view.button(withText("Close").andShowing()).click();
        view.requireNotVisible();

        // the toolbar's button opens a new one
        frame.robot().click(((NorvaTecFrame) frame.target()).ViewSystemButton);
        // The matcher requires a showing frame, which the view closed above is not.
        view = WindowFinder.findFrame(new GenericTypeMatcher<SIISystemViewFrame>(SIISystemViewFrame.class) {
            protected boolean isMatching(SIISystemViewFrame f) {
                return f.isShowing();
            }
        }).using(frame.robot());
        view.button(withText("Close").andShowing()).click();
        view.requireNotVisible();
    }
}
