package norvatec.entity;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import norvatec.mp.EmailCommand;

/**
 * Single hub for mail requests from the screens. Each request reaches the mail listeners as a
 * fresh EmailCommand on property "email".
 */
public class MailEntity {

    protected MailAction theMailAction = new MailAction();
    private static MailEntity theEntity = null;

    private MailEntity() {
    }

    public static MailEntity getInstance() {
        if (theEntity == null) {
            theEntity = new MailEntity();
        }
        return theEntity;
    }

    public void AddMailListener(PropertyChangeListener Listener) {
        theMailAction.addPropertyChangeListener(Listener);
    }

    public void UISet() {
        theMailAction.HandleMail(new EmailCommand(EmailCommand.SETTING, null));
    }

    /**
     * setting is {smtp server, recipients separated by ';', subject}.
     */
    public void UISend(String[] setting, String text) {
        EmailCommand mail = new EmailCommand(EmailCommand.SENDCONFIG, text);
        mail.SetSetting(setting);
        theMailAction.HandleMail(mail);
    }

    private class MailAction extends AbstractAction {
        public MailAction() {
        }
        public void actionPerformed(ActionEvent e) {
        }
        public void HandleMail(EmailCommand command) {
            putValue("email", command);
        }
    }
}
