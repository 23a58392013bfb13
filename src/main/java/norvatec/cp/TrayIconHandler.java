/*
 * Wraps one AWT TrayIcon in a lazily made singleton. The constructor decides everything: theIcon
 * becomes non-null only when a tray exists and the icon is added, and that field gates both
 * ShowMessage and cleanup. Clicks on the icon go to ShowWindow. Event messages arrive only through
 * the listener from GetListener, once a caller registers it with an event source.
 */
package norvatec.cp;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

import norvatec.entity.ObjectFactory;
import norvatec.mp.EventCommand;
import norvatec.ui.NorvaTecFrame;

/**
 * The system tray icon: a click brings the (hidden) main window back, and events passed on by the
 * event entity show as tray messages. Does nothing where the desktop has no tray.
 */
public class TrayIconHandler {

    private static TrayIconHandler theHandler = null;
    private TrayIcon theIcon = null;

    /**
     * Reacts only to property "table"; its new value must be an EventCommand, whose severity and
     * description become a tray balloon.
     */
    private PropertyChangeListener theListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("table"))
                ShowMessage((EventCommand) e.getNewValue());
        }
    };

    private TrayIconHandler() {
        if (GraphicsEnvironment.isHeadless() || !SystemTray.isSupported()) {
            System.err.println("The system tray is not supported on this desktop.");
            return;
        }
        TrayIcon icon = new TrayIcon(new ImageIcon(getClass().getResource("/norvatec/image/NorvaTec.gif")).getImage(),
                                     ObjectFactory.getString("MAIN_WINDOW_TITLE"));
        icon.setImageAutoSize(true);
        // The action event and the mouse click both restore the window, so either gesture the
        // platform reports brings it back.
        icon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowWindow();
            }
        });
        icon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                ShowWindow();
            }
        });
        try {
            SystemTray.getSystemTray().add(icon);
            // Set only after a successful add, so a failed add leaves the handler doing nothing,
            // just as when no tray exists.
            theIcon = icon;
        } catch (AWTException e) {
            System.err.println("Unable to add the tray icon: " + e.getMessage());
        }
    }

    public static TrayIconHandler getInstance() {
        if (theHandler == null) {
            theHandler = new TrayIconHandler();
        }
        return theHandler;
    }

    public PropertyChangeListener GetListener() {
        return theListener;
    }

    private void ShowWindow() {
        NorvaTecFrame frame = NorvaTecFrame.getInstance();
        // NORMAL undoes a minimize, setVisible shows a hidden frame, and toFront raises it over
        // other windows.
        frame.setExtendedState(Frame.NORMAL);
        frame.setVisible(true);
        frame.toFront();
    }

    private void ShowMessage(EventCommand command) {
        if (theIcon == null) return;
        TrayIcon.MessageType type;
        // Levels at or above ERRORLEVEL show as errors, exactly WARNINGLEVEL as a warning, and any
        // other level as information.
        if (command.GetEventLevel() >= EventCommand.ERRORLEVEL) type = TrayIcon.MessageType.ERROR;
        else if (command.GetEventLevel() == EventCommand.WARNINGLEVEL) type = TrayIcon.MessageType.WARNING;
        else type = TrayIcon.MessageType.INFO;
        theIcon.displayMessage(ObjectFactory.getString("TRAYICON_MESSAGE_CAPTION"), command.GetContent().Description, type);
    }

    public void cleanup() {
        // Nulling the field makes a second cleanup and any later message a no-op.
        if (theIcon == null) return;
        SystemTray.getSystemTray().remove(theIcon);
        theIcon = null;
    }
}
