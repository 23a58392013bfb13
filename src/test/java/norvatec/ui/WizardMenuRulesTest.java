package norvatec.ui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.Test;

import norvatec.TestSupport;
import norvatec.cp.FirmwareHandler;
import norvatec.entity.CardClass;
import norvatec.entity.ObjectFactory;
import norvatec.mp.Messenger;

/**
 * The wizard's menu rows as SetEnabled works them out from the hardware when Welcome's
 * Next is clicked (stand-in: disks 0-2 of 250 GB, disk 3 of 160 GB). The sets and the spare are
 * made through Messenger.SetupHardware as the wizard's own run() makes them.
 */
public class WizardMenuRulesTest {
    static FrameFixture frame;

    @Test
    void MenuRowsFollowFreeDisksSparesAndSets() throws Exception {
        frame = TestSupport.Start();
        frame.robot().settings().delayBetweenEvents(10);
        Messenger m = ObjectFactory.GetMessenger();
        CardClass card = TestSupport.Card();
        List disks = card.GetDevices();

        // no sets: only create, all four kinds; a greyed row picked with Next starts nothing
        SIIWizardDialog w = rows(new int[] {1, 0, 0, 0, 0}, new int[] {1, 1, 1, 1}, new int[] {0, 0, 0},
            new int[] {0, 0});
        DialogFixture wiz = new DialogFixture(frame.robot(), w);
        wiz.table().selectRows(1);
        wiz.button(withText("Next >").andShowing()).click();
        // still on the main menu: the create row then leads to the create menu
        wiz.table().selectRows(0);
        wiz.button(withText("Next >").andShowing()).click();
        waitFor(() -> w.cChooser.isShowing());
        close(w);

        // RAID 0 on disks 0 and 1: two free disks are too few for RAID 10; delete RAID 0 only
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY,
            new Object[] {0, new Vector(disks.subList(0, 2)), 4});
        close(rows(new int[] {1, 1, 0, 0, 0}, new int[] {1, 1, 1, 0}, new int[] {1, 0, 0}, new int[] {0, 0}));

        // RAID 1 on disks 2 and 3 as well: no free disk, no create; the rebuild rate can be set
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY, new Object[] {2, disks.get(2), disks.get(3)});
        close(rows(new int[] {0, 1, 1, 0, 0}, new int[] {0, 0, 0, 0}, new int[] {1, 1, 0}, new int[] {0, 1}));

        // RAID 0 deleted: disks 0 and 1 free again, a spare can be made for the RAID 1 set
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY, new Object[] {0, card.GetRAIDSet().get(0)});
        close(rows(new int[] {1, 1, 1, 1, 0}, new int[] {1, 1, 1, 0}, new int[] {0, 1, 0}, new int[] {0, 1}));

        // disk 0 a spare: it is not free, so one free disk is left and create is off
        m.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_CREATE_SPARE,
            new Object[] {new ArrayList(disks.subList(0, 1)), new ArrayList()});
        close(rows(new int[] {0, 1, 1, 1, 1}, new int[] {0, 0, 0, 0}, new int[] {0, 1, 0}, new int[] {0, 1}));
        frame.cleanUp();
    }

    /** Opens the wizard from the toolbar and clicks Next on Welcome. */
    static SIIWizardDialog open() {
        DialogFixture wiz = TestSupport.OpenWizard(frame, false);
        SIIWizardDialog w = (SIIWizardDialog) wiz.target();
        wiz.button(withText("Next >").andShowing()).click();
        waitFor(() -> w.wizardGernal.isShowing());
        return w;
    }

    /** Opens the wizard, checks its main, create, delete and modify rows (1 usable, 0 greyed). */
    static SIIWizardDialog rows(int[] main, int[] create, int[] delete, int[] modify) {
        SIIWizardDialog w = open();
        assertThat(new int[][] {w.enableMain, w.enableCreate, w.enableDelete, w.enableModify})
            .isDeepEqualTo(new int[][] {main, create, delete, modify});
        return w;
    }

    static void close(SIIWizardDialog w) {
        new DialogFixture(frame.robot(), w).button(withText("Cancel").andShowing()).click();
        waitFor(() -> !w.isShowing());
    }

    static void waitFor(BooleanSupplier done) {
        TestSupport.Until("wizard", 10000, done);
    }
}
