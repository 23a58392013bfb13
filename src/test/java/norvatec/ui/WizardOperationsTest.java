/*
 * Walks every wizard operation from the main menu to Finish in one program start. Each test leaves
 * the card as the next one needs it: RAID 0 created and deleted, a duplicated RAID 1 made, its
 * rebuild rate set, a member removed and added back, a spare made, sets deleted, RAID 10 built,
 * the spare removed and a RAID 1 made without duplication. The start method appends two more disks
 * to controllers.properties before the program starts. Helpers open the wizard, pick menu rows,
 * wait for each page change and for Finish to complete, and read back the results from the card,
 * the configuration report and the hardware tree. The static wiz and w hold the wizard currently
 * open; each call to open replaces them.
 */
package norvatec.ui;

import static norvatec.TestSupport.Card;
import static norvatec.TestSupport.RaidSet;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.RioArrayMemberClass;
import norvatec.mp.Messenger;

/**
 * Every wizard operation driven page by page to Finish, one program start. The stand-in
 * gets a fifth and a sixth 250 GB disk (indexes 4 and 5), so that a spare and four free disks, or a
 * RAID 10 set beside another set, can exist together.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class WizardOperationsTest {
    /**
     * Icon kinds that kinds() compares against: a free disk, a member of a set and a spare.
     */
    static final int FREE = HardwareTreeNode.KindOfDevice, RIO = HardwareTreeNode.KindOfRioDevice,
        SPARE = HardwareTreeNode.KindOfSpareDevice;
    static FrameFixture frame;
    static DialogFixture wiz;
    /**
     * The wizard currently open; it is set by open and disposed after each test by closeLeftovers.
     */
    static SIIWizardDialog w;

    @BeforeAll
    static void start() throws Exception {
        TestSupport.Prepare();
        // channels=6 makes room for the two added disks; the leading "\n" makes the appended text
        // start on a new line.
        String data = "\ncontroller.1.channels=6\n";
        for (int i = 4; i < 6; i++) {
            // For i = 4 the prefix is "controller.1.disk.4.0.", and the serial ends in i + 1.
            String disk = "controller.1.disk." + i + ".0.";
            data += disk + "model=NT SATA DISK 250A\n" + disk + "serial=NTD250A000" + (i + 1) + "\n" + disk
                + "sectors=488397168\n" + disk + "udma=6\n" + disk + "mdma=2\n" + disk + "pio=4\n";
        }
        // APPEND keeps what Prepare wrote, and writing before Start means the added disks exist
        // once the program runs.
        Files.writeString(TestSupport.Dir.resolve("controllers.properties"), data, StandardOpenOption.APPEND);
        frame = TestSupport.Start();
        frame.robot().settings().delayBetweenEvents(10);
    }

    /** A failed step leaves no wizard or message box open for the next one. */
    @AfterEach
    void closeLeftovers() {
        // Disposal runs on the event dispatch thread, and it clears both leftover message boxes
        // and the wizard.
        GuiActionRunner.execute(() -> {
            shown().forEach(Window::dispose);
            if (w != null)
                w.dispose();
        });
    }

    @AfterAll
    static void stop() {
        frame.cleanUp();
    }

    @Test
    @Order(1)
    void CreateRaid0() {
        open(0);
        choose(0);
        // Rows 0 and 1 are disks 0 and 1, as devices(set) then confirms.
        table(w.createRaid0.Table).selectRows(0, 1);
        next();
        finish();
        RAIDArraySet set = onlySet("Striped Set", "SiI RAID 0 Set");
        assertThat(devices(set)).containsExactly(0, 1);
        // kinds() covers only the first five disks.
        assertThat(kinds()).containsExactly(RIO, RIO, FREE, FREE, FREE);
        assertThat(ObjectFactory.GetConfiguration()).contains("Set type                Striped Set");
    }

    @Test
    @Order(2)
    void DeleteRaid0() {
        deleteOnly(0);
    }

    @Test
    @Order(3)
    void CreateRaid1WithDuplicate() {
        open(0);
        choose(1);
        // the page opens on disks 0 and 1 (same size) without the "source larger" message
        assertThat(messages()).isEmpty();
        wiz.button(withText("Next >").andShowing()).requireEnabled();
        assertThat(w.createRaid1Dup.SetSize.getText()).endsWith("MB");
        next();
        finish();
        RAIDArraySet set = onlySet("Mirrored Set", "SiI RAID 1 Set");
        assertThat(devices(set)).containsExactly(0, 1);
        RioArrayMemberClass[] m = set.getArrayBlock().members;
        // With duplication, the source stays Functional while the target, and so the set, shows
        // Rebuilding.
        assertThat(new String[] {m[0].GetMbrState(), m[1].GetMbrState(), set.getState()})
            .containsExactly("Functional", "Rebuilding", "Rebuilding");
        assertThat(kinds()).containsExactly(RIO, RIO, FREE, FREE, FREE);
        assertThat(ObjectFactory.GetConfiguration())
            .contains("Device index        1\n                        Member state        Rebuilding");
    }

    @Test
    @Order(4)
    void SetRebuildRate() {
        // Modify menu row 2, then the second row of that menu leads to the rebuild-rate page.
        open(2);
        choose(1);
        table(w.selectArray.Raid).selectRows(0);
        // Selecting the set fills the lower table with its members' locations.
        requireMembers(w.selectArray.Member, RaidSet(0));
        next();
        wiz.slider().slideTo(80);
        next();
        finish();
        assertThat(RaidSet(0).getRebuildRate()).isEqualTo(80);
        assertThat(ObjectFactory.GetConfiguration()).contains("Rebuild rate            80");
    }

    @Test
    @Order(5)
    void AddNewMember() {
        // the RAID 1 set loses its target member, as Remove member on its panel does
        ObjectFactory.GetMessenger().SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_REMOVE_MEMBER,
            new Object[] {Long.valueOf(RaidSet(0).GetTag()), Byte.valueOf((byte) 1)});
        // Only disk 0 stays in the set, and disk 1 shows as free again.
        assertThat(devices(RaidSet(0))).containsExactly(0);
        assertThat(kinds()[1]).isEqualTo(FREE);
        open(2);
        choose(0);
        // the page offers the set and, first, the free disk 1
        assertThat(w.addNew.Raid.getRowCount()).isEqualTo(1);
        // Disk 1, the first free disk, is offered as the new member.
        assertThat(w.addNew.device.DeviceIndex).isEqualTo(1);
        next();
        finish();
        RAIDArraySet set = onlySet("Mirrored Set", "SiI RAID 1 Set");
        assertThat(devices(set)).containsExactly(0, 1);
        assertThat(set.getArrayBlock().members[1].GetMbrState()).isEqualTo("Rebuilding");
        assertThat(kinds()).containsExactly(RIO, RIO, FREE, FREE, FREE);
    }

    @Test
    @Order(6)
    void CreateSpare() {
        open(3);
        JTableFixture free = table(w.createRaidSpare.Available);
        // Four free disks are listed: 2, 3, 4 and 5. Row 0 is disk 2, which becomes the spare.
        assertThat(free.target().getRowCount()).isEqualTo(4);
        free.selectRows(0);
        wiz.button(withText("Make Spare")).click();
        next();
        finish();
        assertThat(Card().getSpareDevIndex()).containsExactly(2);
        assertThat(kinds()).containsExactly(RIO, RIO, SPARE, FREE, FREE);
    }

    @Test
    @Order(7)
    void DeleteRaid1() {
        deleteOnly(1);
        // Deleting the set leaves the spare untouched.
        assertThat(kinds()[2]).isEqualTo(SPARE);
    }

    @Test
    @Order(8)
    void CreateRaid10() {
        open(0);
        choose(3);
        // the spare (disk 2) is not offered
        JTableFixture disks = table(w.createRaid10.disks);
        assertThat(disks.target().getRowCount()).isEqualTo(5);
        // Five disks are listed, in index order; the spare, disk 2, is skipped.
        assertThat(w.createRaid10.alldisks).extracting("DeviceIndex").containsExactly(0, 1, 3, 4, 5);
        JButton[] add = {w.createRaid10.AddSourceBtn, w.createRaid10.AddSourceBtn, w.createRaid10.AddTargetBtn,
            w.createRaid10.AddTargetBtn};
        // Rows 0 and 1 become sources and rows 2 and 3 targets; the result 0, 1, 3, 4 shows that
        // each row i picked the i-th listed disk.
        for (int i = 0; i < 4; i++) {
            disks.selectRows(i);
            new JButtonFixture(frame.robot(), add[i]).click();
        }
        next();
        finish();
        RAIDArraySet set = onlySet("Mirrored Striped Set", "SiI RAID 10 Set");
        assertThat(devices(set)).containsExactly(0, 1, 3, 4);
        assertThat(kinds()).containsExactly(RIO, RIO, SPARE, RIO, RIO);
        assertThat(ObjectFactory.GetConfiguration()).contains("Set type                Mirrored Striped Set");
    }

    @Test
    @Order(9)
    void DeleteRaid10() {
        // Deleting RAID 10 frees its four disks, while disk 2 remains a spare.
        deleteOnly(2);
        assertThat(kinds()).containsExactly(FREE, FREE, SPARE, FREE, FREE);
    }

    @Test
    @Order(10)
    void DeleteSpare() {
        open(4);
        // Selected lists the current spares; its row 0 is disk 2.
        table(w.createRaidSpare.Selected).selectRows(0);
        wiz.button(withText("Remove Spare")).click();
        next();
        finish();
        // With no spare left, the card reports null rather than an empty list.
        assertThat(Card().getSpareDevIndex()).isNull();
        assertThat(kinds()).containsExactly(FREE, FREE, FREE, FREE, FREE);
    }

    @Test
    @Order(11)
    void CreateRaid1WithoutDuplicate() {
        open(0);
        choose(2);
        // any sizes may pair: the smaller disk 3 as target
        new JComboBoxFixture(frame.robot(), w.createRaid1NoDup.TargetDiskList).selectItem(3);
        next();
        finish();
        RAIDArraySet set = onlySet("Mirrored Set", "SiI RAID 1 Set");
        assertThat(devices(set)).containsExactly(0, 3);
        RioArrayMemberClass[] m = set.getArrayBlock().members;
        assertThat(new String[] {m[0].GetMbrState(), m[1].GetMbrState(), set.getState()})
            .containsExactly("Functional", "Functional", "Functional");
        assertThat(kinds()).containsExactly(RIO, FREE, FREE, RIO, FREE);
    }

    @Test
    @Order(12)
    void DeletePagesListOnlyTheirKindBesideRaid10() {
        Messenger m = ObjectFactory.GetMessenger();
        List disks = Card().GetDevices();
        // Next to the RAID 1 set on disks 0 and 3, a RAID 10 set is made on disks 1 and 2 and
        // disks 4 and 5. The RAID 1 delete page must then list only the mirrored set.
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, new Object[] {3,
            new Vector(Arrays.asList(disks.get(1), disks.get(2))), new Vector(disks.subList(4, 6)), 4});
        open(1);
        choose(1);
        assertThat(Arrays.stream(table(w.delRaid1.Raid).contents()).map(r -> r[0])).containsExactly("Mirrored Set");
        wiz.button(withText("Cancel").andShowing()).click();
        // Cancel ends this first check; the wizard must close before it is opened again.
        waitFor("wizard closed", () -> !w.isShowing());

        // The first set is deleted and a RAID 0 set is made on disks 0 and 3, so the RAID 0 delete
        // page can be checked beside RAID 10. closeLeftovers disposes the wizard left open.
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY, new Object[] {1, RaidSet(0)});
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY,
            new Object[] {0, new Vector(Arrays.asList(disks.get(0), disks.get(3))), 4});
        open(1);
        choose(0);
        assertThat(Arrays.stream(table(w.delRaid0.Raid).contents()).map(r -> r[0])).containsExactly("Striped Set");
    }

    /** Deletes the only set through the delete chooser's row and checks it has gone. */
    static void deleteOnly(int row) {
        open(1);
        choose(row);
        // Delete-menu rows 0, 1 and 2 lead to the RAID 0, RAID 1 and RAID 10 pages; any other row
        // falls to RAID 10.
        JTable sets = row == 0 ? w.delRaid0.Raid : row == 1 ? w.delRaid1.Raid : w.delRaid10.Raid;
        JTable members = row == 0 ? w.delRaid0.Member : row == 1 ? w.delRaid1.Member : w.delRaid10.Member;
        table(sets).selectRows(0);
        requireMembers(members, RaidSet(0));
        next();
        finish();
        // The card, the Sets node of the tree and the report must all agree that no set is left.
        assertThat(Card().GetRAIDSet()).isEmpty();
        assertThat(setsNode().getChildCount()).isZero();
        assertThat(ObjectFactory.GetConfiguration()).contains("Number of sets         0");
    }

    /** Opens the wizard from the menu, passes Welcome and picks a main menu row. */
    static void open(int row) {
        // true opens the wizard from the menu; next then passes Welcome.
        wiz = TestSupport.OpenWizard(frame, true);
        w = (SIIWizardDialog) wiz.target();
        next();
        choose(row);
    }

    /** Picks a row of the menu page shown and moves on. */
    static void choose(int row) {
        wiz.table().selectRows(row);
        next();
    }

    /** Clicks Next and waits for the next page (or a message box). */
    static void next() {
        // The page shown is the content pane's first component. The wait ends when a different
        // page replaces it, or at once when a message box appears.
        Component page = w.contentPane.getComponent(0);
        wiz.button(withText("Next >").andShowing()).click();
        waitFor("next page", () -> w.contentPane.getComponent(0) != page || !shown().isEmpty());
    }

    static void waitFor(String what, BooleanSupplier done) {
        TestSupport.Until(what, 10000, done);
    }

    /** Clicks Finish, waits for Cancel to come back after the operation and closes the wizard. */
    static void finish() {
        wiz.button(withText("Finish").andShowing()).click();
        JButtonFixture cancel = wiz.button(withText("Cancel").andShowing());
        // Cancel stays disabled while the operation runs, and comes back when it is done.
        waitFor("operation finished", () -> cancel.target().isEnabled());
        assertThat(w.hasOperationFinished).isTrue();
        cancel.click();
        waitFor("wizard closed", () -> !w.isShowing());
        // messages() also disposes any box it finds, so an unexpected message both fails the test
        // and is cleared.
        assertThat(messages()).isEmpty();
    }

    static JTableFixture table(JTable t) {
        return new JTableFixture(frame.robot(), t);
    }

    /** Message boxes showing. */
    static List<Window> shown() {
        List<Window> list = new ArrayList<>();
        // A message box here is a showing JDialog whose content pane's first child is a
        // JOptionPane.
        for (Window x : Window.getWindows())
            if (x.isShowing() && x instanceof JDialog && ((JDialog) x).getContentPane().getComponentCount() > 0
                && ((JDialog) x).getContentPane().getComponent(0) instanceof JOptionPane)
                list.add(x);
        return list;
    }

    /** Message boxes showing, closed after being counted. */
    static List<Window> messages() {
        // The list is taken on the event dispatch thread first; the boxes are then disposed in a
        // second run.
        List<Window> list = GuiActionRunner.execute(() -> shown());
        GuiActionRunner.execute(() -> list.forEach(Window::dispose));
        return list;
    }

    /** The card's only set, of the given type, shown under Sets with the given name. */
    static RAIDArraySet onlySet(String type, String name) {
        // The set must appear once each in the card, the tree (with its name) and the report.
        assertThat(Card().GetRAIDSet()).hasSize(1);
        assertThat(RaidSet(0).getRaidType()).isEqualTo(type);
        assertThat(setsNode().getChildCount()).isEqualTo(1);
        assertThat(setsNode().getChildAt(0).toString()).isEqualTo(name);
        assertThat(ObjectFactory.GetConfiguration()).contains("Number of sets         1");
        return RaidSet(0);
    }

    static Integer[] devices(RAIDArraySet set) {
        // Device indexes of the set's members, in member order.
        return Arrays.stream(set.getArrayBlock().members).map(m -> m.DevIdx).toArray(Integer[]::new);
    }

    /** The lower table of a page that selects a set lists the selected set's disks. */
    static void requireMembers(JTable members, RAIDArraySet set) {
        // The first column of the members table must list each member disk's location, in the same
        // order.
        assertThat(Arrays.stream(table(members).contents()).map(r -> r[0]))
            .containsExactly(Arrays.stream(devices(set)).map(i -> TestSupport.Disk(i).GetLocation()).toArray(String[]::new));
    }

    static TreeNode cardNode() {
        // The tree root's first child is the card node.
        return ((TreeNode) frame.tree().target().getModel().getRoot()).getChildAt(0);
    }

    static TreeNode setsNode() {
        // The Sets node is the card node's last child.
        return cardNode().getChildAt(cardNode().getChildCount() - 1);
    }

    /** The icon kind of each disk's tree node (one disk a channel). */
    static int[] kinds() {
        // Child i of the card node is channel i, and its only child is the disk; only the first
        // five channels are read.
        int[] k = new int[5];
        for (int i = 0; i < 5; i++)
            k[i] = ((HardwareTreeNode) cardNode().getChildAt(i).getChildAt(0)).GetKindIndex();
        return k;
    }
}
