/*
 * Opens help from the main window's menu and toolbar, checks the modal about box and its animated
 * trademark, and opens help from a wizard page. The tests run in a fixed order on one program
 * start. HelpShown waits until a showing help frame's editor holds the expected page text. Paint
 * renders the trademark panel into an image so that two moments can be compared pixel by pixel.
 * Before opening a menu, the tests click the status bar and wait for the main window to be active,
 * and dialogs are answered with the keyboard.
 */
package norvatec.ui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.Document;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import norvatec.TestSupport;

/** Help from the main window and the about box. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class HelpAboutTest {
    private static FrameFixture frame;
    private static NorvaTecFrame main;

    @BeforeAll
    static void Start() throws Exception {
        frame = TestSupport.Start();
        main = (NorvaTecFrame) frame.target();
    }

    @AfterAll
    static void Stop() {
        frame.cleanUp();
    }

    private static void Until(String what, BooleanSupplier test) {
        // Timeout is 5000 ms.
        TestSupport.Until(what, 5000, test);
    }

    /** The showing help window, once it shows the page. */
    private static FrameFixture HelpShown() {
        FrameFixture help = WindowFinder.findFrame(new GenericTypeMatcher<JFrame>(JFrame.class) {
            protected boolean isMatching(JFrame f) {
                return f.isShowing() && "RAID Manager Help".equals(f.getTitle());
            }
        }).using(frame.robot());
        // The document is fetched once, and its text is polled because the page may arrive after
        // the window shows.
        Document page = help.robot().finder().findByType(help.target(), JEditorPane.class).getDocument();
        Until("help page loaded", () -> {
            try {
                return page.getText(0, page.getLength()).contains("RAID Manager shows the RAID controllers");
            } catch (Exception e) {
                return false;
            }
        });
        return help;
    }

    @Test
    @Order(1)
    void HelpMenuAndToolbarShowTheHelpPage() {
        frame.menuItemWithPath("Help", "Help Contents").click();
        // Each help window is closed before the next way of opening it is tried, so the finder
        // never sees two.
        HelpShown().close();
        frame.robot().click(main.GetHelpButton);
        HelpShown().close();
    }

    private static int[] Paint(TradeMarkPanel c) {
        return GuiActionRunner.execute(() -> {
            // Paints off screen at the panel's current size. BufferedImage throws on a zero width
            // or height, which the positive-width check rules out first.
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(image.getGraphics());
            // Returns width times height ints, row by row.
            return image.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth());
        });
    }

    @Test
    @Order(2)
    void AboutBoxShowsTheAnimatedTrademark() {
        // a click makes the main window active again, or its menu may not open
        frame.robot().click(main.StatusBar);
        TestSupport.Active(main);
        frame.menuItemWithPath("Help", "About RAID Manager").click();
        DialogFixture about = WindowFinder.findDialog(NorvaTecFrame_AboutBox.class).using(frame.robot());
        about.requireModal().label(new GenericTypeMatcher<JLabel>(JLabel.class) {
            protected boolean isMatching(JLabel l) {
                return "Copyright (C) its authors".equals(l.getText());
            }
        }).requireVisible();
        TradeMarkPanel mark = about.robot().finder().findByType(about.target(), TradeMarkPanel.class);
        assertThat(mark.getWidth()).isPositive();
        // the light band moves across the product name
        int[] first = Paint(mark);
        // Repaints until any pixel differs from the first paint, for up to 5 seconds.
        Until("trademark animated", () -> !Arrays.equals(first, Paint(mark)));

        // OK with the keyboard: under Xvfb (no window manager) a packed dialog may lie elsewhere
        // than Swing believes, so clicks can miss it
        JButton ok = about.button(withText("OK")).target();
        TestSupport.Active(about.target());
        frame.robot().focusAndWaitForFocusGain(ok);
        frame.robot().pressAndReleaseKey(KeyEvent.VK_SPACE);
        about.requireNotVisible();
    }

    @Test
    @Order(3)
    void HelpFromAWizardPageCanBeUsedWhileTheWizardIsOpen() {
        frame.robot().click(main.StatusBar);
        TestSupport.Active(main);
        // The wizard's Help button must open the same help frame that HelpShown looks for.
        DialogFixture wiz = TestSupport.OpenWizard(frame, true);
        wiz.button(withText("Help").andShowing()).click();
        Frame help = HelpShown().target();
        // a window the modal wizard blocks never becomes the active one
        GuiActionRunner.execute(() -> help.toFront());
        // Waits for the help frame to become the active window, which proves the wizard does not
        // block it.
        TestSupport.Active(help);
        // Both windows are disposed directly on the event thread, so no modal wizard stays open.
        GuiActionRunner.execute(() -> {
            help.dispose();
            wiz.target().dispose();
        });
    }
}
