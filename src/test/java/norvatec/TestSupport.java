package norvatec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;

import norvatec.cp.SystemSetting;
import norvatec.ui.NorvaTec;
import norvatec.ui.NorvaTecFrame;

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
}
