/*
 * Drives the disk and RAID set panels of a program started with -debug through their SMART and
 * identify tabs. It checks what the tabs show, and that their Apply buttons change the entity, the
 * configuration text and the event list. The static frame is started once before both tests and
 * cleaned up after them, so both tests act on one running program. The second test builds a set
 * from disks 0 and 1, and disk 1 carries the SMART status appended in start. Helpers find labels
 * and radio buttons by text, poll with a timeout and compare the identify grid cell by cell.
 */
package norvatec.ui;

import static norvatec.TestSupport.Disk;
import static norvatec.TestSupport.EventShown;
import static norvatec.TestSupport.RaidSet;
import static norvatec.TestSupport.ShowPanel;
import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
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
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;

/**
 * The SMART and identify tabs of the disk and RAID set panels, on one start with -debug.
 * Disk 1 reports a SMART status other than OK.
 */
public class DebugTabsTest {
    static FrameFixture frame;

    @BeforeAll
    static void start() throws Exception {
        Path dir = TestSupport.Prepare("event_time_interval=1");
        // The leading newline keeps the appended key on a line of its own even if the file lacks a
        // final newline. The line must be written before Start so the program reads it on startup.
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
        // ShowPanel selects the node with this tag and returns its tabbed pane; 3 tabs means the
        // debug tabs are there.
        JTabbedPaneFixture tabs = ShowPanel(frame, Disk(1).GetTag());
        assertThat(tabs.target().getTabCount()).isEqualTo(3);
        tabs.selectTab("SMART");
        frame.label(JLabelMatcher.withText("Reallocated sectors").andShowing()).requireVisible();

        DeviceClass d = Disk(2); // write cache off
        tabs = ShowPanel(frame, d.GetTag());
        assertThat(ObjectFactory.GetConfiguration()).contains("Write cache         Disabled");
        // Before Apply, exactly one showing label reads Disabled.
        assertThat(labels("Disabled")).hasSize(1);
        tabs.selectTab("SMART");
        // The cache radio, transfer mode combo and Apply button are found on the showing SMART
        // tab, and a single Apply is checked for both changes.
        radio("Enable");
        frame.comboBox().selectItem("UDMA4");
        frame.button(JButtonMatcher.withText("Apply").andShowing()).click();

        // The mode change is checked only through its event, since it takes effect after a reboot;
        // the cache change is checked in the entity, the configuration and the labels.
        assertThat(d.GetWriteCache()).isEqualTo("Enabled");
        assertThat(ObjectFactory.GetConfiguration()).doesNotContain("Write cache         Disabled");
        tabs.selectTab(0);
        assertThat(labels("Disabled")).isEmpty();
        assertThat(labels("Enabled")).hasSize(2); // write cache and look-ahead
        // Events come in through the program's polling, so this waits up to 15 seconds instead of
        // asserting at once.
        waitFor("mode event", () -> EventShown("Disk 2 will use UDMA4 after the next reboot."));

        tabs.selectTab("Identify");
        requireIdentify(d.IdentifyData);
    }

    @Test
    void RaidSetTabsShowSmartAndIdentifyAndApplyHotSpare() {
        // Runs on the event thread with type 2 and disks 0 and 1, so member 1 is disk 1 with its
        // non-OK SMART status.
        GuiActionRunner.execute(() -> ObjectFactory.GetMessenger().SetupHardware(
            FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, new Object[] {2, Disk(0), Disk(1)}));
        RAIDArraySet set = RaidSet(0);
        JTabbedPaneFixture tabs = ShowPanel(frame, set.GetTag());
        // A set panel has one more tab than a disk panel here: 4 against 3.
        assertThat(tabs.target().getTabCount()).isEqualTo(4);
        tabs.selectTab("SMART");
        frame.label(JLabelMatcher.withText("Member 1: Reallocated sectors").andShowing()).requireVisible();

        // Enabling and then disabling shows that Apply writes each value and not a fixed one. Hot
        // spare ends up off.
        for (boolean on : new boolean[] {true, false}) {
            radio(on ? "Enable" : "Disable");
            frame.button(JButtonMatcher.withText("Apply").andShowing()).click();
            assertThat(set.getSpareEnable()).isEqualTo(on);
            assertThat(ObjectFactory.GetConfiguration()).contains("Hot Spare               " + (on ? "Yes" : "No"));
        }

        tabs.selectTab("Identify");
        requireIdentify(set.getIdentify().IdentifyData);
    }

    /**
     * Collects every showing label with exactly this text across the robot's windows, so a count
     * of 0 or 2 can be asserted.
     */
    static java.util.Collection labels(String text) {
        return frame.robot().finder().findAll(JLabelMatcher.withText(text).andShowing());
    }

    static void radio(String text) {
        // Matches on the exact text, because a panel has both Enable and Disable radios; the
        // lookup fails if none or several match.
        frame.radioButton(new GenericTypeMatcher<JRadioButton>(JRadioButton.class) {
            protected boolean isMatching(JRadioButton b) {
                return b.getText().equals(text);
            }
        }).click();
    }

    static void waitFor(String what, BooleanSupplier test) {
        // Timeout is 15000 ms.
        TestSupport.Until(what, 15000, test);
    }

    /** The identify grid shows word r * 16 + c in row r, column c, as four hex digits. */
    static void requireIdentify(int[] words) {
        // The grid is found as the table with 16 columns, and all 256 words are checked, so words
        // needs at least 256 entries. For example, word 37 is in row 2, column 5, and a value of
        // 0x1A must read 001A.
        JTable grid = frame.table(new GenericTypeMatcher<JTable>(JTable.class) {
            protected boolean isMatching(JTable t) {
                return t.getColumnCount() == 16;
            }
        }).target();
        for (int w = 0; w < 256; w++)
            assertThat(grid.getValueAt(w / 16, w % 16)).isEqualTo(String.format("%04X", words[w]));
    }
}
