/*
 * Starts the program once on copied settings and checks the first screen. The hardware tree shows
 * the first controller with four channel nodes and the Sets node. The start message is the event
 * pane's top row and is also written to the event log.
 */
package norvatec;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTable;

import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.Test;

import norvatec.cp.SystemSetting;

public class StartTest {
    @Test
    void StartShowsHardwareTreeAndStartMessage() throws Exception {
        FrameFixture frame = TestSupport.Start();
        frame.tree().requireVisible();
        javax.swing.JTree tree = frame.tree().target();
        Object rootNode = tree.getModel().getRoot();
        Object card = tree.getModel().getChild(rootNode, 0);
        assertThat(card.toString()).isEqualTo("SI-2A04U-0");
        // four channels with one disk each, then the Sets node
        assertThat(tree.getModel().getChildCount(card)).isEqualTo(5);
        assertThat(tree.getModel().getChild(card, 4).toString()).isEqualTo("Sets");
        // The first channel node holds exactly one child, its disk.
        assertThat(tree.getModel().getChildCount(tree.getModel().getChild(card, 0))).isEqualTo(1);
        assertThat(SystemSetting.RunAsDebug).isFalse();

        JTable events = frame.table().target();
        assertThat(events.getModel().getValueAt(0, 3)).isEqualTo("RAID Manager started.");
        // The log is UTF-16LE with a leading byte-order mark; decoding it whole turns the mark
        // into one extra character, which does not affect contains.
        byte[] log = Files.readAllBytes(TestSupport.Dir.resolve("event.log"));
        assertThat(new String(log, StandardCharsets.UTF_16LE)).contains("RAID Manager started.");
        frame.cleanUp();
    }
}
