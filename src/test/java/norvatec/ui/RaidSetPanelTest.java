/*
 * Drives the RAID set panel on one program start, in a fixed order. Each test creates or deletes
 * sets through the same SetupHardware request the wizard sends, then works the Members tab and the
 * Apply and Remove buttons. The tests share the sets they create: the first makes set 0 from disks
 * 0 and 1, and the second makes set 1 from disks 2 and 3. The third removes the set at index 0
 * twice and then builds one set from all four disks. Helpers remove table rows, press message box
 * buttons on the event thread, read the rebuild progress bar through the renderer and poll with a
 * 15 second timeout.
 */
package norvatec.ui;

import static norvatec.TestSupport.Disk;
import static norvatec.TestSupport.EventShown;
import static norvatec.TestSupport.Node;
import static norvatec.TestSupport.RaidSet;
import static norvatec.TestSupport.ShowPanel;
import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.core.matcher.JLabelMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTabbedPaneFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.MemberMonitor;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;

/**
 * The RAID set panel, on one program start: each test makes its sets as the wizard does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class RaidSetPanelTest {
    static FrameFixture frame;

    @BeforeAll
    static void start() throws Exception {
        TestSupport.Prepare("event_time_interval=1");
        frame = TestSupport.Start();
    }

    @AfterAll
    static void stop() {
        frame.cleanUp();
    }

    @Test
    @Order(1)
    void MembersTabShowsRebuildProgressAndRateSliderApplies() {
        // Type 1 with disks 0 and 1; the rate event below names it RAID 1 set 0.
        setup(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, 1, Disk(0), Disk(1));
        RAIDArraySet set = RaidSet(0);
        JTabbedPaneFixture tabs = ShowPanel(frame, set.GetTag());
        // without -debug there is no SMART or identify tab
        assertThat(tabs.target().getTabCount()).isEqualTo(2);

        tabs.selectTab("Members");
        // The member monitor runs while the Members tab shows and is stopped once the first tab is
        // selected.
        assertThat(MemberMonitor.getInstance().isRunning()).isTrue();
        // Reads row 1's progress, then polls until it grows, which shows the rebuild moving.
        int start = rebuilt(tabs, 1);
        waitFor("rebuild progress", () -> rebuilt(tabs, 1) > start);
        tabs.selectTab(0);
        assertThat(MemberMonitor.getInstance().isRunning()).isFalse();

        // The slider, the set, the configuration and an event must all show 80. The trailing
        // newline in the configuration check keeps a value such as 800 from matching.
        frame.slider().slideTo(80);
        frame.button(JButtonMatcher.withText("Apply").andShowing()).click();
        assertThat(set.getRebuildRate()).isEqualTo(80);
        assertThat(frame.slider().target().getValue()).isEqualTo(80);
        assertThat(ObjectFactory.GetConfiguration()).contains("Rebuild rate            80\n");
        waitFor("rate event", () -> EventShown("Rebuild rate of RAID 1 set 0 set to 80."));
    }

    @Test
    @Order(2)
    void RemoveMemberLeavesMirrorDegradedAndItsLastMemberLocked() {
        // Type 2 with disks 2 and 3 becomes RaidSet(1), because set 0 still exists.
        setup(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, 2, Disk(2), Disk(3));
        RAIDArraySet set = RaidSet(1);
        JTabbedPaneFixture tabs = ShowPanel(frame, set.GetTag());
        JTableFixture table = members(tabs);
        remove(table, 1);

        // The row count is polled until the removal shows in the table.
        waitFor("member removed", () -> table.rowCount() == 1);
        assertThat(set.getState()).isEqualTo("Degraded");
        tabs.selectTab(0);
        frame.label(JLabelMatcher.withText("Degraded").andShowing()).requireVisible();
        // The removed disk 3 goes back to a plain device node, while disk 2 keeps the set member
        // kind.
        assertThat(Node(Disk(3).GetTag()).GetKindIndex()).isEqualTo(HardwareTreeNode.KindOfDevice);
        assertThat(Node(Disk(2).GetTag()).GetKindIndex()).isEqualTo(HardwareTreeNode.KindOfRioDevice);
        assertThat(ObjectFactory.GetConfiguration()).contains("Set state               Degraded\n");
        // the last member of a mirror cannot be selected for removal
        tabs.selectTab("Members");
        // With only one row left, selecting it must leave Remove disabled.
        table.cell(org.assertj.swing.data.TableCell.row(0).column(1)).click();
        frame.button(JButtonMatcher.withText("Remove").andShowing()).requireDisabled();
    }

    @Test
    @Order(3)
    void Raid10RemoveRefusedWhenAStripeWouldLoseItsLastCopy() {
        // Called twice at index 0 to free all four disks for the new set.
        setup(FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY, 1, RaidSet(0));
        setup(FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY, 1, RaidSet(0));
        Vector stripe = new Vector();
        stripe.add(Disk(0));
        stripe.add(Disk(1));
        Vector mirror = new Vector();
        mirror.add(Disk(2));
        mirror.add(Disk(3));
        // Disks 0 and 1 form the stripes and disks 2 and 3 their copies. So stripe 0 is on members
        // 0 and 2, and stripe 1 on members 1 and 3, which the row comments below follow.
        setup(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, 3, stripe, mirror, 0);
        RAIDArraySet set = RaidSet(0);
        JTableFixture table = members(ShowPanel(frame, set.GetTag()));

        remove(table, 2); // members 0, 1, 3 hold both stripes
        waitFor("member removed", () -> table.rowCount() == 3);
        remove(table, 0); // without member 0, no copy of stripe 0 is left
        // Only an error pane matches, so the yes/no question that remove answers is not picked up.
        JOptionPaneFixture error = JOptionPaneFinder.findOptionPane(new GenericTypeMatcher<JOptionPane>(JOptionPane.class) {
            protected boolean isMatching(JOptionPane pane) {
                return pane.getMessageType() == JOptionPane.ERROR_MESSAGE;
            }
        }).using(frame.robot());
        // The expected text is the program's own string for this key.
        error.requireMessage(ObjectFactory.getString("RAIDMBR_REMOVE_ERROR_MESSAGE"));
        press(error.okButton());

        javax.swing.JButton button = frame.button(JButtonMatcher.withText("Remove").andShowing()).target();
        // Polled, since Remove is expected to turn disabled only after the refusal is closed.
        waitFor("Remove disabled", () -> !button.isEnabled());
        assertThat(table.rowCount()).isEqualTo(3);
        // Nothing was removed: the table and the set's block both keep 3 members.
        assertThat(set.getArrayBlock().members).hasSize(3);

        // Rows are now members 0, 1 and 3, so row 2 is member 3, the second copy of stripe 1.
        remove(table, 2); // members 0 and 1 still hold both stripes
        waitFor("member removed", () -> table.rowCount() == 2);
        // Each stripe now has one disk, so no member may go and Remove must stay disabled.
        table.cell(org.assertj.swing.data.TableCell.row(0).column(1)).click();
        frame.button(JButtonMatcher.withText("Remove").andShowing()).requireDisabled();
    }

    /** Sends the request on the event thread, as the wizard and the panels do. */
    static void setup(int code, Object... params) {
        // The params go through unchanged, so their order must fit the request code.
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(code, params));
    }

    static JTableFixture members(JTabbedPaneFixture tabs) {
        tabs.selectTab("Members");
        // The tabbed pane target is the SIIRAIDBlockPanel, whose Members part holds the member
        // table.
        return new JTableFixture(frame.robot(), ((SIIRAIDBlockPanel) tabs.target()).Members.MemberTable);
    }

    static void remove(JTableFixture table, int row) {
        // Selects the row, clicks Remove and answers Yes to the confirmation. Callers poll for the
        // result.
        table.selectRows(row);
        frame.button(JButtonMatcher.withText("Remove").andShowing()).click();
        press(JOptionPaneFinder.findOptionPane().using(frame.robot()).yesButton());
    }

    /** Presses a message box button; a robot click may land before a new dialog is mapped. */
    static void press(JButtonFixture button) {
        // doClick runs the button's action on the event thread without moving the mouse, so it
        // works even before the dialog is mapped.
        GuiActionRunner.execute(() -> button.target().doClick());
    }

    /** The value of the progress bar the rebuild column draws for the row. */
    static int rebuilt(JTabbedPaneFixture tabs, int row) {
        JTable t = ((SIIRAIDBlockPanel) tabs.target()).Members.MemberTable;
        Component[] parts = GuiActionRunner.execute(() -> {
            // Column 3 is the rebuild column. The component the renderer gives for this row must
            // hold exactly one progress bar, or the assertion fails before the cast.
            Component c = t.prepareRenderer(t.getCellRenderer(row, 3), row, 3);
            return c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        });
        assertThat(parts).hasSize(1).hasOnlyElementsOfType(JProgressBar.class);
        return ((JProgressBar) parts[0]).getValue();
    }

    static void waitFor(String what, BooleanSupplier test) {
        // Timeout is 15000 ms.
        TestSupport.Until(what, 15000, test);
    }
}
