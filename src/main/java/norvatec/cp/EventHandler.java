/*
 * Acts on EventCommand objects that arrive as "event" property changes, through one switch in
 * HandleEvent. It forwards a new poll delay to the event collector, saves settings or report
 * files, or fans a notification out to a log line, a popup and a sound. Each of these three
 * outputs reads its own enable or threshold key from the system settings on every event, so a
 * changed setting applies to the next event. The popup runs on the Swing event thread and the
 * sound on its own thread. File and audio errors are printed to standard error and otherwise
 * dropped.
 */
package norvatec.cp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import norvatec.entity.ObjectFactory;
import norvatec.mp.EventCommand;

/**
 * Carries out the event entity's "event" commands: poll delay, settings and report saves, and for
 * each notification the log line, the popup and the sound.
 */
public class EventHandler {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static EventHandler theHandler = null;

    /**
     * Any other property name is ignored. The value must be an EventCommand, or the cast throws.
     */
    private PropertyChangeListener theListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("event"))
                HandleEvent((EventCommand) e.getNewValue());
        }
    };

    private EventHandler() {
    }

    public static EventHandler getInstance() {
        if (theHandler == null) {
            theHandler = new EventHandler();
        }
        return theHandler;
    }

    public PropertyChangeListener GetListener() {
        return theListener;
    }

    private void HandleEvent(EventCommand command) {
        // Command codes not listed fall through the switch and do nothing.
        switch (command.getCmd()) {
            case EventCommand.SETDELAY:
                ObjectFactory.GetEventCollector().SetDelay(command.GetDelay());
                break;
            case EventCommand.PUTSETTING:
                Properties prop = SystemSetting.GetSystemSetting();
                // The command's entries overwrite any settings with the same keys; then the merged
                // table is written to ConfigFile.
                prop.putAll(command.GetSetting());
                SaveProperties(prop, SystemSetting.ConfigFile);
                break;
            case EventCommand.SAVESETTING:
                // Only the command's own entries go into this file, not the system settings.
                Properties table = new Properties();
                table.putAll(command.GetSetting());
                SaveProperties(table, command.GetFileName());
                break;
            case EventCommand.SAVECONFIG:
                SaveText(command.GetFileName(), command.GetData());
                break;
            case EventCommand.SENDNOTIFICATION:
                WriteLog(command);
                ShowPopup(command);
                PlaySound(command.GetEventLevel());
                break;
        }
    }

    private void SaveProperties(Properties prop, String file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // A null comment still leaves the timestamp line that Properties.store always writes
            // first.
            prop.store(out, null);
            out.close();
        } catch (IOException e) {
            System.err.println("Unable to save settings to file: " + file);
        }
    }

    private void SaveText(String file, String text) {
        try {
            // FileWriter replaces any existing file and encodes with the platform default charset,
            // unlike the UTF-16LE event log.
            FileWriter out = new FileWriter(file);
            out.write(text);
            out.close();
        } catch (IOException e) {
            System.err.println("Unable to save configuration to file: " + file);
        }
    }

    /**
     * A level setting; empty or not a number counts as 0 (disabled).
     */
    private int GetLevel(String key) {
        try {
            // A missing key reads as "0", so a setting that was never saved counts as disabled.
            return Integer.parseInt(SystemSetting.GetSystemSetting().getProperty(key, "0").trim());
        } catch (NumberFormatException ne) {
            return 0;
        }
    }

    /**
     * Appends the event line to the UTF-16LE log, with the byte order mark at the start of a new
     * or empty file only.
     */
    private void WriteLog(EventCommand command) {
        // Logging is on for any nonzero number in event_log_enable; a non-numeric value turns it
        // off.
        if (GetLevel("event_log_enable") == 0) return;
        String Logfile = SystemSetting.GetSystemSetting().getProperty("event_logfile", "");
        if (Logfile.length() == 0) return;
        try {
            File file = new File(Logfile);
            // Checked before the stream is opened, because opening in append mode creates the
            // file, and exists() would then be true.
            boolean empty = !file.exists() || file.length() == 0;
            FileOutputStream out = new FileOutputStream(file, true);
            if (empty) {
                out.write(0xFF);
                out.write(0xFE);
            }
            // The UTF-16LE charset writes no byte order mark of its own, so each appended line
            // holds only its characters and a CRLF ending.
            out.write((command.GetStrContent() + "\r\n").getBytes("UTF-16LE"));
            out.close();
        } catch (IOException e) {
            System.err.println("Unable to write file: " + Logfile);
        }
    }

    private void ShowPopup(EventCommand command) {
        int level = GetLevel("popup_event_level");
        // Uses the same threshold rule as the mail notices. For example, with popup_event_level 2,
        // a level 1 event shows nothing, and level 2 or higher shows a dialog.
        if (level == EventCommand.DISABLEDLEVEL || command.GetEventLevel() < level) return;

        final String text = command.GetPopupStr();
        final int type;
        // Any level at or above ERRORLEVEL gets the error icon, exactly WARNINGLEVEL gets the
        // warning icon, and every other level gets the information icon.
        if (command.GetEventLevel() >= EventCommand.ERRORLEVEL) type = JOptionPane.ERROR_MESSAGE;
        else if (command.GetEventLevel() == EventCommand.WARNINGLEVEL) type = JOptionPane.WARNING_MESSAGE;
        else type = JOptionPane.INFORMATION_MESSAGE;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane pane = new JOptionPane(text, type);
                JDialog dialog = pane.createDialog(null, ObjectFactory.getString("EVENT_POPUP_TITLE"));
                // createDialog makes a modal dialog. Turning that off lets setVisible return at
                // once, so the event thread is not blocked and several popups can stay open
                // together.
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        });
    }

    private void PlaySound(int severity) {
        String key;
        // Only the three named levels have a sound key; any other level plays nothing.
        if (severity == EventCommand.INFORMATIONLEVEL) key = "info_notify_audio_file";
        else if (severity == EventCommand.WARNINGLEVEL) key = "warning_notify_audio_file";
        else if (severity == EventCommand.ERRORLEVEL) key = "error_notify_audio_file";
        else return;

        final String file = SystemSetting.GetSystemSetting().getProperty(key, "").trim();
        // An empty path or the word "Disabled", in any letter case, turns the sound off for that
        // level.
        if (file.length() == 0 || file.equalsIgnoreCase("Disabled")) return;

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Files that no installed audio reader supports throw here and are caught
                    // below; nothing is played then.
                    AudioInputStream in = AudioSystem.getAudioInputStream(new File(file));
                    AudioFormat format = in.getFormat();
                    SourceDataLine line = AudioSystem.getSourceDataLine(format);
                    line.open(format);
                    line.start();
                    // getFrameSize can be negative when the frame size is not specified, so max
                    // with 1 keeps the buffer positive. For example, 16-bit stereo has 4-byte
                    // frames, which gives a 4096-byte buffer.
                    byte[] buffer = new byte[Math.max(format.getFrameSize(), 1) * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1)
                        line.write(buffer, 0, count);
                    // drain waits until all queued audio has played; closing without it would cut
                    // off the end of the sound.
                    line.drain();
                    line.close();
                    in.close();
                } catch (Exception e) {
                    System.err.println("Unable to play sound " + file + ": " + e);
                }
            }
        }, "EventSound").start();
    }
}
