/*
 * Lets the user send the configuration by email from a fixed-position form whose three text fields
 * start with the SMTP server, recipient and subject given to the constructor. The send button
 * passes the three current field texts, the configuration from ObjectFactory and the SENDCONFIG
 * command to the Messenger's Email method, then closes the window. The other button closes the
 * window without sending. SetParams can refill the fields after construction.
 */
package norvatec.ui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import norvatec.entity.ObjectFactory;
import norvatec.mp.EmailCommand;
import norvatec.mp.Messenger;

public class NorvaTecFrame_SendConfig extends JFrame {
    JLabel jLabel1 = new JLabel();
    JTextField jTextField1 = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField jTextField2 = new JTextField();
    JLabel jLabel3 = new JLabel();
    JTextField jTextField3 = new JTextField();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    String smtp;
    String to;
    String subject;

    /**
     * The values are stored before jbInit runs because jbInit copies them into the text fields.
     */
    public NorvaTecFrame_SendConfig(String smtp,String to,String subject) {
       this.smtp = smtp;
       this.to = to;
       this.subject = subject;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {
        jLabel1.setToolTipText("");
        jLabel1.setText(ObjectFactory.getString("SEND_CONFIG_LABEL1"));
        jLabel1.setBounds(new Rectangle(32, 29, 49, 21));
        // With no layout manager, each component appears only where its setBounds rectangle puts
        // it, in pixels.
        getContentPane().setLayout( null );
        jTextField1.setBounds(new Rectangle(109, 21, 197, 29));
        jTextField1.setText( smtp );
        jLabel2.setText( ObjectFactory.getString("SEND_CONFIG_LABEL2") );
        jLabel2.setBounds(new Rectangle(31, 65, 60, 30));
        jTextField2.setBounds(new Rectangle(109, 63, 197, 28));
        jTextField2.setText( to );
        jLabel3.setText(ObjectFactory.getString("SEND_CONFIG_LABEL3") );
        jLabel3.setBounds(new Rectangle(30, 113, 54, 18));
        jTextField3.setBounds(new Rectangle(109, 109, 197, 25));
        jTextField3.setText( subject );
        jButton1.setText(ObjectFactory.getString("SEND_CONFIG_BUTTON1") );
        jButton1.setBounds(new Rectangle(96, 160, 74, 25));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setToolTipText("");
        jButton2.setText(ObjectFactory.getString("SEND_CONFIG_BUTTON2"));
        jButton2.setBounds(new Rectangle(180, 160, 73, 24));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        // The fixed size leaves room for the widest fields, which end at x 306 (109 plus 197).
        this.setSize(new Dimension(345, 239));
        this.setTitle(ObjectFactory.getString("SEND_CONFIG_TITLE"));
        // ImageIcon with a String argument reads a file path relative to the working directory,
        // not a classpath resource.
        this.setIconImage(new ImageIcon("norvatec/image/NorvaTec.gif").getImage());
        this.setResizable(false);
        getContentPane().add(jLabel1, null);
        getContentPane().add(jTextField1, null);
        getContentPane().add(jTextField2, null);
        getContentPane().add(jTextField3, null);
        getContentPane().add(jLabel2, null);
        getContentPane().add(jLabel3, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jButton1, null);
    }

    void jButton1_actionPerformed(ActionEvent e) {
        Messenger messenger = ObjectFactory.GetMessenger(); 
        // The array order is SMTP server, recipient, subject, matching the field order set in the
        // constructor and SetParams.
        messenger.Email(EmailCommand.SENDCONFIG,ObjectFactory.GetConfiguration(),new String[]{jTextField1.getText(),jTextField2.getText(),jTextField3.getText()});
        // The window closes right after Email returns, whatever the fields held.
        dispose();
    }

    void jButton2_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Overwrites all three fields in the constructor's order; it does not change the stored smtp,
     * to and subject.
     */
    void SetParams(String smtp,String touser,String topic) {
       jTextField1.setText(smtp);
       jTextField2.setText(touser);
       jTextField3.setText(topic);
    }
}
