package norvatec.ui;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.swing.JTable;
import javax.swing.JRadioButton;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.core.matcher.JLabelMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JTabbedPaneFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.CardClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;

/**
 * The SMART and identify tabs of the disk and RAID set panels (job 9), on one start with -debug.
 * Disk 1 reports a SMART status other than OK.
 */
public class DebugTabsTest {
    static FrameFixture frame;

    @BeforeAll
    static void start() throws Exception {
        Path dir = TestSupport.Prepare("event_time_interval=1");
        Files.writeString(dir.resolve("controllers.properties"),
                          "\ncontroller.1.disk.1.0.smartStatus=Reallocated sectors\n", StandardOpenOption.APPEND);
        frame = TestSupport.Start("-debug");
    }

    @AfterAll
    static void stop() {
        frame.cleanUp();
    }

    @Test
    void DiskTabsShowSmartAndIdentifyAndApplyCacheAndMode() {
        JTabbedPaneFixture tabs = open(disk(1).GetTag());
        assertThat(tabs.target().getTabCount()).isEqualTo(3);
        tabs.selectTab("SMART");
        frame.label(JLabelMatcher.withText("Reallocated sectors").andShowing()).requireVisible();

        DeviceClass d = disk(2); // write cache off
        tabs = open(d.GetTag());
        assertThat(ObjectFactory.GetConfiguration()).contains("Write cache         Disabled");
        assertThat(labels("Disabled")).hasSize(1);
        tabs.selectTab("SMART");
        radio("Enable");
        frame.comboBox().selectItem("UDMA4");
        frame.button(JButtonMatcher.withText("Apply").andShowing()).click();

        assertThat(d.GetWriteCache()).isEqualTo("Enabled");
        assertThat(ObjectFactory.GetConfiguration()).doesNotContain("Write cache         Disabled");
        tabs.selectTab(0);
        assertThat(labels("Disabled")).isEmpty();
        assertThat(labels("Enabled")).hasSize(2); // write cache and look-ahead
        waitFor("mode event", () -> eventShown("Disk 2 will use UDMA4 after the next reboot."));

        tabs.selectTab("Identify");
        requireIdentify(d.IdentifyData);
    }

    @Test
    void RaidSetTabsShowSmartAndIdentifyAndApplyHotSpare() {
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(
            FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, new Object[] {2, disk(0), disk(1)}));
        RAIDArraySet set = (RAIDArraySet) card().GetRAIDSet().get(0);
        JTabbedPaneFixture tabs = open(set.GetTag());
        assertThat(tabs.target().getTabCount()).isEqualTo(4);
        tabs.selectTab("SMART");
        frame.label(JLabelMatcher.withText("Member 1: Reallocated sectors").andShowing()).requireVisible();

        for (boolean on : new boolean[] {true, false}) {
            radio(on ? "Enable" : "Disable");
            frame.button(JButtonMatcher.withText("Apply").andShowing()).click();
            assertThat(set.getSpareEnable()).isEqualTo(on);
            assertThat(ObjectFactory.GetConfiguration()).contains("Hot Spare               " + (on ? "Yes" : "No"));
        }

        tabs.selectTab("Identify");
        requireIdentify(set.getIdentify().IdentifyData);
    }

    static CardClass card() {
        return (CardClass) ObjectFactory.QueryComputer().GetCards().get(0);
    }

    static DeviceClass disk(int i) {
        return (DeviceClass) card().GetDevices().get(i);
    }

    /** Clicks the entity's node in the tree and returns the panel shown. */
    static JTabbedPaneFixture open(long tag) {
        int row = GuiActionRunner.execute(() -> {
            Enumeration e = ((HardwareTreeNode) HardwareTree.getInstance().getModel().getRoot()).breadthFirstEnumeration();
            HardwareTreeNode n;
            do
                n = (HardwareTreeNode) e.nextElement();
            while (n.getComponentTag() != tag);
            return HardwareTree.getInstance().getRowForPath(new javax.swing.tree.TreePath(n.getPath()));
        });
        frame.tree().clickRow(row);
        return new JTabbedPaneFixture(frame.robot(), frame.robot().finder().findByType(SIIEntityPanel.class));
    }

    static java.util.Collection labels(String text) {
        return frame.robot().finder().findAll(JLabelMatcher.withText(text).andShowing());
    }

    static void radio(String text) {
        frame.radioButton(new GenericTypeMatcher<JRadioButton>(JRadioButton.class) {
            protected boolean isMatching(JRadioButton b) {
                return b.getText().equals(text);
            }
        }).click();
    }

    static void waitFor(String what, BooleanSupplier test) {
        TestSupport.Until(what, 15000, test);
    }

    static boolean eventShown(String text) {
        JTable t = frame.robot().finder().findByType(SIIEventPane.getInstance(), JTable.class, false);
        return GuiActionRunner.execute(() -> {
            for (int r = 0; r < t.getRowCount(); r++)
                if (text.equals(t.getValueAt(r, 3)))
                    return true;
            return false;
        });
    }

    /** The identify grid shows word r * 16 + c in row r, column c, as four hex digits. */
    static void requireIdentify(int[] words) {
        JTable grid = frame.table(new GenericTypeMatcher<JTable>(JTable.class) {
            protected boolean isMatching(JTable t) {
                return t.getColumnCount() == 16;
            }
        }).target();
        for (int w = 0; w < 256; w++)
            assertThat(grid.getValueAt(w / 16, w % 16)).isEqualTo(String.format("%04X", words[w]));
    }
}
