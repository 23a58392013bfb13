package norvatec.entity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import norvatec.cp.FirmwareHandler;
import norvatec.mp.EventCommand;

/**
 * Background poller. Every interval (event_time_interval seconds, 5 when unset) it lets
 * ObjectFactory pick up added or removed controllers and hands the controller's new events to the
 * Messenger as notifications, both on the event thread.
 */
public class EventCollector implements Runnable {
    private int Delay = 5;
    private boolean running = false;
    private Thread thread = null;

    public EventCollector() {
    }

    public synchronized void start() {
        try {
            SetDelay(Integer.parseInt(ObjectFactory.GetSystemSettings().getProperty("event_time_interval", "0").trim()));
        } catch (NumberFormatException ne) {
            SetDelay(0);
        }
        running = true;
        thread = new Thread(this, "EventCollector");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        notifyAll();
    }

    /**
     * Seconds between polls; 0 or less means the default 5. Wakes the waiting poller so the new
     * interval applies at once.
     */
    public synchronized void SetDelay(int seconds) {
        Delay = (seconds > 0) ? seconds : 5;
        notifyAll();
    }

    public void run() {
        while (true) {
            synchronized (this) {
                try {
                    wait(Delay * 1000L);
                } catch (InterruptedException e) {
                    return;
                }
                if (!running) return;
            }
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        Collect();
                    }
                });
            } catch (InterruptedException e) {
                return;
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            }
        }
    }

    private void Collect() {
        ObjectFactory.checkDeviceAdded();
        ArrayList events = FirmwareHandler.getEvents();
        if (events == null) return;
        for (int i = 0; i < events.size(); i++)
            ObjectFactory.GetMessenger().HandleEvent(EventCommand.SENDNOTIFICATION, events.get(i));
    }

    /**
     * The text held in count IDENTIFY words from start, two ISO-8859-1 characters per word.
     * flag 0 takes each word's high byte first (ATA disks), flag 1 the low byte first (array
     * identify blocks). Padding is kept; callers trim.
     */
    public static String IdeFixString(int[] words, int start, int count, int flag) {
        StringBuffer str = new StringBuffer();
        for (int i = start; i < start + count; i++) {
            char high = (char) ((words[i] >> 8) & 0xFF);
            char low = (char) (words[i] & 0xFF);
            if (flag == 0) {
                str.append(high);
                str.append(low);
            } else {
                str.append(low);
                str.append(high);
            }
        }
        return str.toString();
    }
}
