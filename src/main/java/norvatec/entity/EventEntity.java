/*
 * Central event dispatcher: one lazily created instance routes each EventCommand to four
 * AbstractAction objects whose actionPerformed is empty. Each action publishes through putValue,
 * so its registered listeners receive a PropertyChangeEvent. HandleEvent decides which actions see
 * a command, and the table and tray actions filter by severity thresholds read from settings on
 * every call. Registering a table listener replays events parsed from the UTF-16LE log file
 * through the table action.
 */
package norvatec.entity;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractAction;

import norvatec.cp.EventStructure;
import norvatec.cp.SystemSetting;
import norvatec.cp.TrayIconHandler;
import norvatec.mp.EmailCommand;
import norvatec.mp.EventCommand;

public class EventEntity {

    /**
     * Creation time in milliseconds; AddToTable files this instance under it as a Long key.
     */
    private long tag;
    protected EventAction  theEventAction = new EventAction();
    protected EventMailAction theMailAction = new EventMailAction();
    protected EventTableAction theEventTableAction = new EventTableAction();
    protected TrayIconEventAction theTrayIconAction = new TrayIconEventAction();
    private static EventEntity theEntity = null;
    
    private EventEntity(){
        tag = System.currentTimeMillis();
    }
    public static EventEntity getInstance(){
        if(theEntity == null){
            theEntity = new EventEntity();
        }
        return theEntity;
    }
    public long getTag(){
        return tag;
    }
    public void AddToTable(Hashtable table){
        table.put(new Long(tag),this);
    }
    public void AddMailListener(PropertyChangeListener Listener){
       theMailAction.addPropertyChangeListener(Listener);
   }
    public void AddEventListener(PropertyChangeListener Listener){
       theEventAction.addPropertyChangeListener(Listener);
   }
   /**
    * The replay reaches every table listener registered so far, not just the new one, and passes
    * the same level filter as live events.
    */
   public void AddEventTableListener(PropertyChangeListener Listener){
        theEventTableAction.addPropertyChangeListener(Listener);
        ShowPreviousSessions();
    }
    public void AddTrayIconListener(PropertyChangeListener Listener){
        theTrayIconAction.addPropertyChangeListener(Listener);
    }
    private void ShowPreviousSessions(){
        // An empty or missing event_logfile setting skips the replay.
        String Logfile = ObjectFactory.GetSystemSettings().getProperty("event_logfile","");

        if (Logfile == null || Logfile.length() == 0) return;

        FileInputStream in;
        try {
            in = new FileInputStream(Logfile);
            // Skip the UTF-16LE byte order mark, reopen if it is absent
            if (in.read() != 0xFF || in.read() != 0xFE) {
                in.close();
                in = new FileInputStream(Logfile);
             }
         } catch ( Exception e ) {
            System.out.println("Unable to open file: " +Logfile);
            return ;
        }
        InputStreamReader reader ;
        BufferedReader br;
        try {
            reader = new InputStreamReader(in, "UTF-16LE");
            br = new BufferedReader(reader);
         } catch (IOException e){
            System.out.println("Unable to read file: " +Logfile);
            return ;
        }
        String str;
        try {
            // Reading stops when the reader reports no buffered data or reaches end of file.
            while (true) {
                if (br.ready() == false)break;
                str =  br.readLine();

                if (str == null) {
                    break;
                }
            // Parse the string so we can fill table panel's datas

                int j = 0, i = 0;
                // Each line must contain Time, a colon, Controller, Severity, a colon, a space,
                // Description and a colon, in that order; a missing marker skips the line. Each
                // value starts two characters past its colon: the time runs to Controller, the
                // severity to the next space, and the description to the end of the line.
                if ((i = str.indexOf("Time", i))  == -1) continue;
                if ((j = str.indexOf(":", i))    == -1) continue;
                if ((i = str.indexOf("Controller", j + 2)) == -1) continue;
                String tm =    str.substring(j + 2, i).trim();

                if ((i = str.indexOf("Severity", i))    == -1) continue;
                if ((j = str.indexOf(":", i))    == -1) continue;
                if ((i = str.indexOf(" ", j + 2))   == -1) continue;
                String sev =   str.substring(j + 2, i).trim();

                if ((i = str.indexOf("Description", i)) == -1) continue;
                if ((j = str.indexOf(":", i))    == -1) continue;
                String des = str.substring(j + 2).trim();
                EventStructure event = new EventStructure();
                // A severity or time that fails to parse throws to the catch outside the loop,
                // which ends the whole replay.
                event.Severity = Integer.parseInt(sev);
                // The time text must match the localized DATE_TIME_FORMAT pattern.
                SimpleDateFormat formatter = new SimpleDateFormat(ObjectFactory.getString("DATE_TIME_FORMAT"));
                event.Time = formatter.parse(tm).getTime();
                event.Description = des;

                // Replayed entries go only to the table action, so mail, tray and general
                // listeners never see them.
                EventCommand command = new EventCommand(EventCommand.SENDNOTIFICATION);
                command.SetContent(event);
                theEventTableAction.HandleEvent(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                reader.close();
                br.close();
            } catch (IOException e) {}
        }
    }
    public void HandleEvent(EventCommand command){
        // EXIT cleans up the tray icon and sends a close message to the event listeners
        // only. EXIT itself is not forwarded.
        if(command.getCmd() == EventCommand.EXIT){
            TrayIconHandler.getInstance().cleanup();

            EventCommand cmdClose = new EventCommand(EventCommand.SENDNOTIFICATION);
            EventStructure closeEvent = new EventStructure();
            closeEvent.Severity = EventCommand.INFORMATIONLEVEL;
            closeEvent.Time = System.currentTimeMillis();
            closeEvent.Description = ObjectFactory.getString("NORVATEC_CLOSE_MESSAGE");
            cmdClose.SetContent(closeEvent);
            theEventAction.HandleEvent(cmdClose);
            return;
        }
        // SENDNOTIFICATION also goes to the table, mail and tray. Every command except EXIT
        // reaches the event listeners.
        if(command.getCmd() == EventCommand.SENDNOTIFICATION){
            theEventTableAction.HandleEvent(command);
            // Only the table and tray actions filter by level; the mail action forwards every
            // notification with its level attached.
            theMailAction.HandleMail(command);
            theTrayIconAction.HandleEvent(command);
        }
        theEventAction.HandleEvent(command);
    }

    private class EventAction extends AbstractAction {
        public EventAction(){
        }
        public void actionPerformed(ActionEvent e){
        }
        /**
         * AbstractAction fires only when the new value differs from the stored one, so passing an
         * equal object under the same key again notifies nobody.
         */
        public void HandleEvent(EventCommand command){
            putValue("event",command);
        }
    }

    private class EventMailAction extends AbstractAction {
        public EventMailAction(){
        }
        public void actionPerformed(ActionEvent e){
        }
        public void HandleMail(EventCommand command){
            // Wraps the command's text content in a new EmailCommand and copies its level, so each
            // call stores a fresh object under "email".
            EmailCommand mail = new EmailCommand(EmailCommand.SENDNOTIFICATION ,command.GetStrContent());
            mail.SetLevel(command.GetEventLevel());
            putValue("email",mail);
        }
    }

    private class EventTableAction extends AbstractAction {
        public EventTableAction(){
        }
        public void actionPerformed(ActionEvent e){
        }
        /**
         * Reads event_table_level on every call, so setting changes apply at once. An empty value
         * counts as 0, and a non-numeric one throws NumberFormatException. With a threshold of 2,
         * level 1 is dropped and level 3 is posted; DISABLEDLEVEL blocks all events.
         */
        public void HandleEvent(EventCommand command){

            int Event_Table_Level = 0;
            Properties Prop = SystemSetting.GetSystemSetting();

            String value =  Prop.getProperty("event_table_level", "0");
            if (value.length() == 0) value = "0";
            Event_Table_Level = Integer.parseInt(value);

            if ((Event_Table_Level != EventCommand.DISABLEDLEVEL) && (command.GetEventLevel() >= Event_Table_Level)){
            // Adds an event to table
                putValue("table",command.GetContent());
            }
        }
    }

    private class TrayIconEventAction extends AbstractAction {
        public TrayIconEventAction(){
        }
        public void actionPerformed(ActionEvent e){
        }
        /**
         * Same threshold rule as the table action, but read from trayicon_event_level. It posts
         * the whole command, not just its content, under the key "table" of this separate action.
         */
        public void HandleEvent(EventCommand command){

            int TrayIcon_Level = 0;
            Properties Prop = SystemSetting.GetSystemSetting();

            String value =  Prop.getProperty("trayicon_event_level", "0");
            if (value.length() == 0) value = "0";
            TrayIcon_Level = Integer.parseInt(value);

            if ((TrayIcon_Level != EventCommand.DISABLEDLEVEL) && (command.GetEventLevel() >= TrayIcon_Level)){
            // Passes the event on to the tray icon
                putValue("table",command);
            }
        }
    }

}
