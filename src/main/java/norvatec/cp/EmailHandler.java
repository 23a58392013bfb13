/*
 * Turns "email" property-change events into outgoing SMTP mails. The listener hands each
 * EmailCommand to HandleMail, which reads the sender from the system settings and chooses the
 * server, recipients and subject. A configuration mail takes these from the command's own setting
 * array. A notification takes them from the smtp_server, notify_addrlist and notify_subject
 * settings, but only if it passes the level filter. Send builds the message and sends it on a new
 * "EmailSender" thread, so the caller never waits on the network; a failure is reported and not
 * retried.
 */
package norvatec.cp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import norvatec.entity.ObjectFactory;
import norvatec.mp.EmailCommand;
import norvatec.mp.EventCommand;

/**
 * Sends the mails the mail and event entities ask for: the configuration report with its own
 * server, recipients and subject, and event notices that reach notify_event_level. The sender is
 * email_address; each mail goes out on its own thread.
 */
public class EmailHandler {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static EmailHandler theHandler = null;

    /**
     * Any other property name is ignored. The new value must be an EmailCommand, or the cast
     * throws ClassCastException.
     */
    private PropertyChangeListener theListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("email"))
                HandleMail((EmailCommand) e.getNewValue());
        }
    };

    private EmailHandler() {
    }

    public static EmailHandler getInstance() {
        if (theHandler == null) {
            theHandler = new EmailHandler();
        }
        return theHandler;
    }

    public PropertyChangeListener GetListener() {
        return theListener;
    }

    /**
     * The sender is read on every mail, so a changed email_address applies to the next one.
     * Commands other than the two handled here do nothing.
     */
    private void HandleMail(EmailCommand mail) {
        Properties prop = SystemSetting.GetSystemSetting();
        String from = prop.getProperty("email_address", "");

        if (mail.getCmd() == EmailCommand.SENDCONFIG) {
            // Send uses the setting array this way: index 0 is the server, 1 the recipient list
            // and 2 the subject.
            String[] setting = mail.GetSetting();
            Send(setting[0], from, setting[1], setting[2], mail.GetText(), true);
        } else if (mail.getCmd() == EmailCommand.SENDNOTIFICATION) {
            int level;
            try {
                // A missing, blank or non-numeric notify_event_level gives 0.
                level = Integer.parseInt(prop.getProperty("notify_event_level", "0").trim());
            } catch (NumberFormatException ne) {
                level = 0;
            }
            // A notice is dropped when notifications are disabled or it falls below the threshold.
            // For example, with a threshold of 2, a level 1 mail returns here and a level 3 mail
            // is sent.
            if (level == EventCommand.DISABLEDLEVEL || mail.GetLevel() < level) return;
            Send(prop.getProperty("smtp_server", ""), from, prop.getProperty("notify_addrlist", ""),
                 prop.getProperty("notify_subject", ""), mail.GetText(), false);
        }
    }

    /**
     * smtp is "host" or "host:port" (port 25 by default); to holds addresses separated by ';'.
     * A failure is printed, and for the configuration mail (report) also shown in a message box.
     */
    private void Send(final String smtp, final String from, final String to, final String subject,
                      final String text, final boolean report) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The server string is split at its first colon. For example, "host:587" gives
                    // host "host" and port "587", while "host" alone keeps port 25.
                    String host = smtp.trim();
                    String port = "25";
                    int i = host.indexOf(':');
                    if (i >= 0) {
                        port = host.substring(i + 1).trim();
                        host = host.substring(0, i).trim();
                    }
                    Properties props = new Properties();
                    props.put("mail.smtp.host", host);
                    props.put("mail.smtp.port", port);
                    // A new session is built for each mail from these two properties only, with no
                    // authentication set.
                    Session session = Session.getInstance(props);

                    MimeMessage message = new MimeMessage(session);
                    message.setFrom(new InternetAddress(from.trim()));
                    // InternetAddress.parse splits on commas, so semicolons are turned into commas
                    // first. For example, "a@x;b@y" gives two recipients.
                    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to.replace(';', ',')));
                    message.setSubject(subject, "UTF-8");
                    message.setSentDate(new Date());
                    message.setText(text, "UTF-8");
                    Transport.send(message);
                } catch (final Exception e) {
                    System.err.println("Unable to send mail through " + smtp + ": " + e);
                    if (report) {
                        // The dialog is built on the Swing event thread, as Swing requires, and
                        // not on this sender thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                    ObjectFactory.getString("EMAIL_SEND_FAILED_MESSAGE") + " " + e.getMessage(),
                                    ObjectFactory.getString("ERROR_MESSAGE_TITLE"), JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                }
            }
        }, "EmailSender").start();
    }
}
