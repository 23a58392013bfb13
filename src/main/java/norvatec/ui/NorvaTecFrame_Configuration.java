/*
 * Builds a fixed-size tabbed settings window, fills its controls from the properties returned by
 * SystemSetting, and on OK sends the edited values back through the Messenger taken from
 * ObjectFactory. The constructor runs jbInit, which creates the borders, texts, sliders and tabs
 * and then calls init to load each stored value into its control. Buttons on the pages edit
 * controls in place: they add and remove addresses, choose or disable audio files, and choose or
 * purge the log. GetSetting reads the controls back into a Hashtable under the same keys init
 * read. The log purge acts on disk at once, every other change waits for OK, and Cancel only
 * disposes the window.
 */
package norvatec.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import norvatec.cp.SystemSetting;
import norvatec.entity.ObjectFactory;
import norvatec.mp.EventCommand;
import norvatec.mp.Messenger;

/**
 * Controls are package-private fields shared by jbInit, which builds them, init, which loads them,
 * and GetSetting, which reads them back; most listeners only change a control's text, enabled
 * state or list contents.
 */
public class NorvaTecFrame_Configuration extends JFrame {
    /**
     * Holds every settings page; the order of the addTab calls in jbInit sets the tab order, and
     * the tray icon page is added, as the first tab, only when SystemSetting.IsWin98 is false.
     */
    JTabbedPane ContentTabbedPanel = new JTabbedPane();

    /**
     * Makes the log Disable and Enable radio buttons exclusive; both buttons join it in the
     * log-page section of jbInit, before init sets their selection.
     */
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Its selection alone decides event_log_enable in GetSetting: "0" when it is selected and "1"
     * otherwise.
     */
    JRadioButton DisableRadioButton = new JRadioButton();
    JRadioButton EnableRadioButton = new JRadioButton();
    JButton AddAddressButton = new JButton();
    JButton RemoveAddressButton = new JButton();
    JButton BrowseLogButton = new JButton();
    JButton PurgeLogButton = new JButton();
    JButton BrowseInfoAudioButton = new JButton();
    JButton DisableInfoAudioButton = new JButton();
    JButton DisableWrngAudioButton = new JButton();
    JButton BrowseWrngAudioButton = new JButton();
    JButton DisableErrorAudioButton = new JButton();
    JButton BrowseErrorAudioButton = new JButton();
    JButton OKButton = new JButton();
    JButton CancelButton = new JButton();
    /**
     * Each titled border wraps one of the etched borders border1 to border17 and takes its caption
     * from an ObjectFactory string key; the tray icon and event table pages reuse the event level
     * titled borders, so they show the same captions.
     */
    TitledBorder SMTPInfoTitledBorder;
    TitledBorder SMTPConfigTitledBorder;
    TitledBorder EmailInfoTitledBorder;
    TitledBorder EmailConfigTitledBorder;
    TitledBorder NotifyInfoTitledBorder;
    TitledBorder NotifySubjectTitledBorder;
    TitledBorder NotifyAddressTitledBorder;
    TitledBorder EventLevelInfoTitledBorder;
    TitledBorder EventLevelConfigTitledBorder;
    TitledBorder LogInfoTitledBorder;
    TitledBorder LogConfigTitledBorder;
    TitledBorder AudioInfoTitleBorder;
    TitledBorder AudioConfigTitleBorder;
    TitledBorder PopupInfoTitledBorder;
    TitledBorder PopupLevelConfigTitledBorder;
    TitledBorder EventTimeInfoTitledBorder;
    TitledBorder EventTimeConfigTitledBorder;
    JPanel SMTPPanel = new JPanel();
    JPanel EmailPanel = new JPanel();
    JPanel NotifyPanel = new JPanel();
    JPanel EventLevelPanel = new JPanel();
    JPanel LogPanel = new JPanel();
    JPanel AudioPanel = new JPanel();
    JPanel PopupLevelPanel = new JPanel();
    JPanel TrayIconLevelPanel = new JPanel();
    JPanel ETableLevelPanel = new JPanel();
    JPanel EventTimePanel = new JPanel();
    JPanel SMTPInfoPanel = new JPanel();
    JPanel SMTPConfigPanel = new JPanel();
    JPanel EmailInfoPanel = new JPanel();
    JPanel EmailConfigPanel = new JPanel();
    JPanel NotifyInfoPanel = new JPanel();
    JPanel NotifySubjectPanel = new JPanel();
    JPanel NotifyAddressPanel = new JPanel();
    JPanel EventLevelInfoPanel = new JPanel();
    JPanel EventLevelConfigPanel = new JPanel();
    JPanel AudioInfoPanel = new JPanel();
    JPanel AudioConfigPanel = new JPanel();
    JPanel LogInfoPanel = new JPanel();
    JPanel LogConfigPanel = new JPanel();
    JPanel PopupLevelConfigPanel = new JPanel();
    JPanel PopupLevelInfoPanel = new JPanel();
    JPanel TrayIconLevelInfoPanel = new JPanel();
    JPanel TrayIconLevelConfigPanel = new JPanel();
    JPanel ETableLevelInfoPanel = new JPanel();
    JPanel ETableLevelConfigPanel = new JPanel();
    JPanel EventTimeInfoPanel = new JPanel();
    JPanel EventTimeConfigPanel = new JPanel();
    /**
     * Set in the constructor by casting the frame's content pane to JPanel; the tab pane goes in
     * its CENTER and the OK/Cancel row in its SOUTH.
     */
    JPanel contentPane;
    Border border1;
    Border border2;
    Border border3;
    Border border4;
    Border border5;
    Border border6;
    Border border7;
    Border border8;
    Border border9;
    Border border10;
    Border border11;
    Border border12;
    Border border13;
    Border border14;
    Border border15;
    Border border16;
    Border border17;
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    /**
     * The text jBInit gives this field, and the texts it gives the two subject fields, are
     * replaced by init with the stored value, or with an empty string when the key is absent.
     */
    JTextField MailServerTextField = new JTextField();
    JTextField EmailAddressTextField = new JTextField();
    JTextField EmailSubjectTextField = new JTextField();
    JTextField NotifySubjectTextField = new JTextField();
    JTextField NotifyAddressTextField = new JTextField();
    /**
     * The three audio fields are read-only: only the Browse buttons, which put an absolute path,
     * the Disable buttons, which put "Disabled", and init change their text.
     */
    JTextField WrningAudioFileTextField = new JTextField();
    JTextField InfoAudioFileTextField = new JTextField();
    JTextField ErrorAudioFileTextField = new JTextField();
    /**
     * Read-only pair holding the log file name and its directory with the trailing separator;
     * LogFileName joins them back into one path for GetSetting and PurgeLog.
     */
    JTextField LogFileTextField = new JTextField();
    JTextField LogFilePathTextField = new JTextField();
    JTextPane SMTPInfo1TextPanel = new JTextPane();
    JTextPane SMTPInfo2TextPanel = new JTextPane();
    JTextPane EmailInfo1TextPanel = new JTextPane();
    JTextPane EventLevelInfo1TextPanel = new JTextPane();
    JTextPane EventLevelInfo2TextPanel = new JTextPane();
    JTextPane LogInfoTextPanel = new JTextPane();
    JTextPane PopupInfoTextPanel = new JTextPane();
    JTextPane NotifyInfoTextPanel = new JTextPane();
    JTextPane AudioInfo1TextPanel = new JTextPane();
    JTextPane AudioInfo2TextPanel = new JTextPane();
    JTextPane EventLevelInfo3TextPanel = new JTextPane();
    JTextPane TrayIconLevelInfo1TextPanel = new JTextPane();
    JTextPane TrayIconLevelInfo2TextPanel = new JTextPane();
    JTextPane ETableLevelInfo1TextPanel = new JTextPane();
    JTextPane ETableLevelInfo2TextPanel = new JTextPane();
    JTextPane EventTimeInfo1TextPanel = new JTextPane();
    JTextPane EventTimeInfo2TextPanel = new JTextPane();
    /**
     * Mail icon that AddressListCellRenderer draws beside every address; if the resource is
     * missing, getResource gives null and the ImageIcon constructor throws while the frame is
     * being built.
     */
    ImageIcon icon1 = new ImageIcon(getClass().getResource("/norvatec/image/mail.jpg"));
    JList AddressList = new JList();
    /**
     * The four event level sliders come from GetSlider in field initializers, which run before the
     * constructor body, so the ObjectFactory strings must already be reachable when the frame is
     * created.
     */
    JSlider EventLevelSlider = GetSlider();
    JSlider PopupLevelSlider = GetSlider();
    JSlider TrayIconLevelSlider = GetSlider();
    JSlider ETableLevelSlider = GetSlider();
    /**
     * Unlike the level sliders it is created inside jbInit, so it stays null until the event time
     * page is built; init and the OK handler both run after that point.
     */
    JSlider EventTimeSlider;

    /**
     * Exceptions from jbInit, including any thrown by init, are printed and swallowed, so the
     * frame is still returned, possibly with only some of its controls built or filled.
     */
    public NorvaTecFrame_Configuration() {
        this.contentPane=(JPanel) this.getContentPane();
        // Turns on delivery of window events to this frame's processWindowEvent whether or not any
        // WindowListener is registered.
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Works in a fixed order: borders first, because panels take them by reference, then texts,
     * listeners and tabs, and last init, which needs every control, the address list model and
     * EventTimeSlider to exist.
     */
    private void jbInit() throws Exception {
        this.contentPane.setLayout(new BorderLayout());
        // All seventeen etched borders use the same two colours; each titled border gets its own
        // etched instance.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        SMTPInfoTitledBorder = new TitledBorder(border1,ObjectFactory.getString("SMTP_INFO_GRPBOX"));
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        SMTPConfigTitledBorder = new TitledBorder(border2,ObjectFactory.getString("SMTP_CONFIG_GRPBOX"));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        EmailInfoTitledBorder = new TitledBorder(border3,ObjectFactory.getString("EMAIL_INFO_GRPBOX"));
        border4 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        EmailConfigTitledBorder = new TitledBorder(border4,ObjectFactory.getString("EMAIL_CONFIG_GRPBOX"));
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        NotifyInfoTitledBorder = new TitledBorder(border5,ObjectFactory.getString("NOTIFY_INFO_GRPBOX"));
        border6 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        NotifySubjectTitledBorder = new TitledBorder(border6,ObjectFactory.getString("NOTIFY_SUBJECT_GRPBOX"));
        border7 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        NotifyAddressTitledBorder = new TitledBorder(border7,ObjectFactory.getString("NOTIFY_ADDRLST_GRPBOX"));
        border8 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        EventLevelInfoTitledBorder = new TitledBorder(border8,ObjectFactory.getString("EVENTLVL_INFO_GRPBOX"));
        border9 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        EventLevelConfigTitledBorder = new TitledBorder(border9,ObjectFactory.getString("EVENTLVL_CONFIG_GRPBOX"));
        border10 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        LogInfoTitledBorder = new TitledBorder(border10,ObjectFactory.getString("LOGFILE_INFO_GRPBOX"));
        border15 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        LogConfigTitledBorder = new TitledBorder(border15,ObjectFactory.getString("LOGFILE_CONFIG_GRPBOX"));
        border11 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        AudioInfoTitleBorder = new TitledBorder(border11,ObjectFactory.getString("AUDIO_INFO_GRPBOX"));
        border12 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        AudioConfigTitleBorder = new TitledBorder(border12,ObjectFactory.getString("AUDIO_CONFIG_GRPBOX"));
        border13 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        PopupInfoTitledBorder = new TitledBorder(border13,ObjectFactory.getString("POPUP_INFO_GRPBOX"));
        border14 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        PopupLevelConfigTitledBorder = new TitledBorder(border14,ObjectFactory.getString("POPUP_CONFIG_GRPBOX"));

        border16 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        EventTimeInfoTitledBorder = new TitledBorder(border16,ObjectFactory.getString("EVENT_TIMEINFO_GRPBOX"));
        border17 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        EventTimeConfigTitledBorder = new TitledBorder(border17,ObjectFactory.getString("EVENT_TIME_CONFIG_GRPBOX"));

        setIconImage((new ImageIcon(getClass().getResource("/norvatec/image/NorvaTec.gif"))).getImage());
        // The window is fixed at 400 by 500 pixels and cannot be resized, so the absolute bounds
        // used on the SMTP and Email pages are never recomputed.
        this.setResizable(false);
        this.setSize(new Dimension(400, 500));
        this.setTitle(ObjectFactory.getString("CONFIG_WINDOW_TITLE"));
        OKButton.setText(ObjectFactory.getString("OKBUTTON"));
        // Anonymous listeners only forward to named methods, so the behaviour lives in
        // OKButton_actionPerformed and CancelButton_actionPerformed.
        OKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKButton_actionPerformed(e);
            }
        });
        CancelButton.setText(ObjectFactory.getString("CANCELBUTTON"));
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButton_actionPerformed(e);
            }
        });
        // With a null layout, each child must get explicit bounds through setBounds or it keeps a
        // zero size and is not seen; the null layout given to EventLevelPanel here is replaced
        // later by a BorderLayout when its page is built.
        SMTPPanel.setLayout(null);
        EmailPanel.setLayout(null);
        EventLevelPanel.setLayout(null);
        SMTPInfoPanel.setBorder(this.SMTPInfoTitledBorder);
        SMTPInfoPanel.setBounds(new Rectangle(12, 15, 342, 115));
        SMTPInfoPanel.setLayout(null);
        SMTPConfigPanel.setBorder(this.SMTPConfigTitledBorder);
        SMTPConfigPanel.setBounds(new Rectangle(15, 147, 338, 116));
        SMTPConfigPanel.setLayout(null);
        // Info panes take the check box background so they blend with the panel behind them; all
        // of them are made read-only near the end of jbInit.
        SMTPInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        SMTPInfo1TextPanel.setBounds(new Rectangle(9, 15, 325, 60));
        SMTPInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        SMTPInfo1TextPanel.setText(ObjectFactory.getString("SMTP_INFO_COMMENT_TEXT"));
        SMTPInfo2TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        SMTPInfo2TextPanel.setBounds(new Rectangle(71, 77, 197, 25));
        SMTPInfo2TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        SMTPInfo2TextPanel.setText(ObjectFactory.getString("SMTP_EXAMPLE_TEXT"));
        jLabel1.setText(ObjectFactory.getString("SMTP_SERVER_LABEL_TITLE"));
        jLabel1.setBounds(new Rectangle(9, 32, 87, 25));
        MailServerTextField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // init always overwrites this text with the smtp_server setting, so it is seen only if
        // init does not run.
        MailServerTextField.setText("SMTP.company.domain");
        MailServerTextField.setBounds(new Rectangle(98, 33, 226, 24));
        EmailInfoPanel.setBorder(this.EmailInfoTitledBorder);
        EmailInfoPanel.setBounds(new Rectangle(11, 17, 344, 102));
        EmailInfoPanel.setLayout(null);
        EmailConfigPanel.setBorder(this.EmailConfigTitledBorder);
        EmailConfigPanel.setBounds(new Rectangle(16, 138, 339, 122));
        EmailConfigPanel.setLayout(null);
        EmailInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        EmailInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        EmailInfo1TextPanel.setBounds(new Rectangle(7, 16, 331, 64));
        EmailInfo1TextPanel.setText(ObjectFactory.getString("EMAIL_INFO_COMMENT_TEXT"));

        jLabel2.setText(ObjectFactory.getString("EMAIL_ADDRESS_LABEL_TITLE"));
        jLabel2.setBounds(new Rectangle(11, 26, 96, 27));
        jLabel3.setText(ObjectFactory.getString("EMAIL_SUBJECT_LABEL_TITLE"));
        jLabel3.setBounds(new Rectangle(12, 63, 97, 32));
        EmailAddressTextField.setBounds(new Rectangle(104, 23, 224, 27));
        EmailSubjectTextField.setText("Medley - Configuration information from");
        EmailSubjectTextField.setBounds(new Rectangle(104, 67, 224, 26));
        this.NotifyInfoPanel.setBorder(this.NotifyInfoTitledBorder);
        this.NotifySubjectPanel.setBorder(this.NotifySubjectTitledBorder);
        this.NotifyAddressPanel.setBorder(this.NotifyAddressTitledBorder);
        this.NotifyInfoTextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.NotifyInfoTextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.NotifyInfoTextPanel.setText(ObjectFactory.getString("NOTIFY_INFO_COMMENT_TEXT"));

        this.NotifySubjectTextField.setText("Medley - Event from system CMD.");
        // AddAddress, RemoveAddress, init and GetSetting all cast getModel to DefaultListModel, so
        // a model of another type would make each of those casts throw.
        this.AddressList.setBorder(BorderFactory.createEtchedBorder());
        this.AddressList.setModel(new DefaultListModel());
        // The renderer keeps a reference to this frame only to reach icon1 when it paints a cell.
        this.AddressList.setCellRenderer(new AddressListCellRenderer(this));
        this.AddAddressButton.setText(ObjectFactory.getString("NOTIFY_ADDR_ADD_BUTTON"));
        this.AddAddressButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AddAddress();
            }
        });
        this.RemoveAddressButton.setText(ObjectFactory.getString("NOTIFY_ADDR_REMOVE_BUTTON"));
        this.RemoveAddressButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RemoveAddress();
            }
        });
        this.EventLevelInfoPanel.setBorder(this.EventLevelInfoTitledBorder);
        this.EventLevelConfigPanel.setBorder(this.EventLevelConfigTitledBorder);
        this.EventLevelInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.EventLevelInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.EventLevelInfo1TextPanel.setText(ObjectFactory.getString("EVENTLVL_INFO_COMMENT_TEXT"));

        this.EventLevelInfo2TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.EventLevelInfo2TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.EventLevelInfo2TextPanel.setText(ObjectFactory.getString("EVENTLVL_CONFIG_SLIDER_COMMENT"));

        // GetSlider makes horizontal sliders; each level page turns its slider vertical, while the
        // event time slider stays horizontal.
        this.EventLevelSlider.setOrientation(JSlider.VERTICAL);
        this.EventLevelSlider.setBorder(BorderFactory.createEtchedBorder());
        this.EventLevelInfo3TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.EventLevelInfo3TextPanel.setToolTipText("");
        this.EventLevelInfo3TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // Uses the same text key as EventLevelInfo2TextPanel; this pane is placed on the popup
        // page beside PopupLevelSlider.
        this.EventLevelInfo3TextPanel.setText(ObjectFactory.getString("EVENTLVL_CONFIG_SLIDER_COMMENT"));

        // create tray icon page
        this.TrayIconLevelInfoPanel.setBorder(this.EventLevelInfoTitledBorder);
        // The tray icon page gets the event level captions because it reuses those titled borders.
        this.TrayIconLevelConfigPanel.setBorder(this.EventLevelConfigTitledBorder);
        this.TrayIconLevelInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.TrayIconLevelInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.TrayIconLevelInfo1TextPanel.setText(ObjectFactory.getString("TRAYICON_EVTCOMMENT_TEXT"));

        this.TrayIconLevelInfo2TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.TrayIconLevelInfo2TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.TrayIconLevelInfo2TextPanel.setText(ObjectFactory.getString("TRAYICON_SLIDER_COMMENT_TEXT"));

        this.TrayIconLevelSlider.setOrientation(JSlider.VERTICAL);
        this.TrayIconLevelSlider.setBorder(BorderFactory.createEtchedBorder());

        // When IsWin98 is true, this page is never added, but TrayIconLevelSlider still exists,
        // init still loads it and GetSetting still reads it, so trayicon_event_level is saved
        // unchanged.
        if(!SystemSetting.IsWin98) {
            Box vbox12=new Box(BoxLayout.Y_AXIS);
            vbox12.add(Box.createVerticalStrut(15));
            this.TrayIconLevelInfoPanel.add(TrayIconLevelInfo1TextPanel);
            vbox12.add(TrayIconLevelInfoPanel);
            vbox12.add(Box.createVerticalStrut(15));
            vbox12.add(TrayIconLevelPanel);
            this.TrayIconLevelPanel.setLayout(new BorderLayout());
            this.TrayIconLevelPanel.add(TrayIconLevelConfigPanel,BorderLayout.CENTER);
            // A one-row, two-column grid splits the width equally between the slider and its
            // explanation text.
            this.TrayIconLevelConfigPanel.setLayout(new GridLayout(1,2));
            this.TrayIconLevelConfigPanel.add(TrayIconLevelSlider);
            this.TrayIconLevelConfigPanel.add(TrayIconLevelInfo2TextPanel);

            // A 100-pixel rigid strut under the config panel keeps it from stretching to the
            // bottom of the tab.
            vbox12.add(Box.createVerticalStrut(100));

            this.ContentTabbedPanel.addTab(ObjectFactory.getString("TRAYICON_TAB_TITLE"),vbox12);
        }

        // create event table page
        this.ETableLevelInfoPanel.setBorder(this.EventLevelInfoTitledBorder);
        this.ETableLevelConfigPanel.setBorder(this.EventLevelConfigTitledBorder);
        this.ETableLevelInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.ETableLevelInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.ETableLevelInfo1TextPanel.setText(ObjectFactory.getString("EVENT_TABLE_EVTLVL_COMMENT_TEXT"));

        this.ETableLevelInfo2TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.ETableLevelInfo2TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.ETableLevelInfo2TextPanel.setText(ObjectFactory.getString("EVENT_TABLE_EVTCONFIG_SLIDER_COMMENT_TEXT"));

        this.ETableLevelSlider.setOrientation(JSlider.VERTICAL);
        this.ETableLevelSlider.setBorder(BorderFactory.createEtchedBorder());


        // Built the same way as the tray icon page, but added to the tabs on every platform.
        Box vbox13=new Box(BoxLayout.Y_AXIS);
        vbox13.add(Box.createVerticalStrut(15));
        this.ETableLevelInfoPanel.add(ETableLevelInfo1TextPanel);
        vbox13.add(ETableLevelInfoPanel);
        vbox13.add(Box.createVerticalStrut(15));
        vbox13.add(ETableLevelPanel);
        this.ETableLevelPanel.setLayout(new BorderLayout());
        this.ETableLevelPanel.add(ETableLevelConfigPanel,BorderLayout.CENTER);
        this.ETableLevelConfigPanel.setLayout(new GridLayout(1,2));
        this.ETableLevelConfigPanel.add(ETableLevelSlider);
        this.ETableLevelConfigPanel.add(ETableLevelInfo2TextPanel);

        vbox13.add(Box.createVerticalStrut(100));
        this.ContentTabbedPanel.addTab(ObjectFactory.getString("EVENT_TABLE_TAB_TITLE"),vbox13);

        // create event time page
        this.EventTimeInfoPanel.setBorder(this.EventTimeInfoTitledBorder);
        this.EventTimeConfigPanel.setBorder(this.EventTimeConfigTitledBorder);
        this.EventTimeInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.EventTimeInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.EventTimeInfo1TextPanel.setText(ObjectFactory.getString("EVENT_TIME_INFO_COMMENT_TEXT"));

        this.EventTimeInfo2TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.EventTimeInfo2TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.EventTimeInfo2TextPanel.setText(ObjectFactory.getString("EVENT_TIME_CONFIG_COMMENT_TEXT"));

        // Range 0 to 100 with an initial value of 5; init replaces the value with
        // event_time_interval after the page is built.
        EventTimeSlider  = new JSlider (JSlider.HORIZONTAL,0, 100, 5);

        this.EventTimeSlider.setPaintTicks(true);
        this.EventTimeSlider.setMajorTickSpacing(5);
        this.EventTimeSlider.setPaintLabels(true);
        // Snapping works only while the user drags, so the thumb lands on multiples of 5; setValue
        // from init can still leave a value such as 7 in place.
        this.EventTimeSlider.setSnapToTicks(true);
        this.EventTimeSlider.setOrientation(JSlider.HORIZONTAL);

        Box vbox14 = new Box(BoxLayout.Y_AXIS);
        vbox14.add(Box.createVerticalStrut(15));
        this.EventTimeInfoPanel.setLayout(new BorderLayout());
        this.EventTimeInfoPanel.add(EventTimeInfo1TextPanel,BorderLayout.CENTER);
        vbox14.add(EventTimeInfoPanel);
        vbox14.add(Box.createVerticalStrut(15));
        vbox14.add(EventTimePanel);

        this.EventTimePanel.setLayout(new BorderLayout());
        this.EventTimePanel.add(EventTimeConfigPanel,BorderLayout.CENTER);
        this.EventTimeConfigPanel.setLayout(new BorderLayout());
        // The explanation sits above the slider in NORTH, and the slider fills the CENTER.
        this.EventTimeConfigPanel.add(EventTimeInfo2TextPanel,BorderLayout.NORTH);
        this.EventTimeConfigPanel.add(EventTimeSlider,BorderLayout.CENTER);

        vbox14.add(Box.createVerticalStrut(100));
        this.ContentTabbedPanel.addTab(ObjectFactory.getString("EVENT_TIME_TAB_TITLE"), vbox14);

        this.LogInfoPanel.setBorder(this.LogInfoTitledBorder);
        this.LogConfigPanel.setBorder(this.LogConfigTitledBorder);
        this.LogInfoTextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.LogInfoTextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.LogInfoTextPanel.setText(ObjectFactory.getString("LOGFILE_INFO_COMMENT_TEXT"));

        // Disabling the log greys out both log fields and both log buttons; init sets the same
        // four states when event_log_enable is 0.
        this.DisableRadioButton.setText(ObjectFactory.getString("LOGFILE_CONFIG_DISABLE_RADIOBOX"));
        this.DisableRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LogFilePathTextField.setEnabled(false);
                LogFileTextField.setEnabled(false);
                PurgeLogButton.setEnabled(false);
                BrowseLogButton.setEnabled(false);
            }
        });
        // Enable starts out selected, but init sets the final selection from event_log_enable once
        // both buttons are in buttonGroup1.
        this.EnableRadioButton.setSelected(true);
        this.EnableRadioButton.setText(ObjectFactory.getString("LOGFILE_CONFIG_ENABLE_RADIOBOX"));
        this.EnableRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LogFilePathTextField.setEnabled(true);
                LogFileTextField.setEnabled(true);
                PurgeLogButton.setEnabled(true);
                BrowseLogButton.setEnabled(true);
            }
        });
        this.jLabel4.setText(ObjectFactory.getString("LOGFILE_CONFIG_FILE_LABEL_TITLE"));

        this.jLabel5.setText(ObjectFactory.getString("LOGFILE_CONFIG_PATH_LABEL_TITLE"));

        // Only BrowseLog and init write these fields, since they are not editable.
        this.LogFileTextField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.LogFileTextField.setEditable(false);
        this.LogFileTextField.setText("");
        this.LogFilePathTextField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.LogFilePathTextField.setEditable(false);
        this.LogFilePathTextField.setText("");
        this.BrowseLogButton.setToolTipText("");
        this.BrowseLogButton.setText(ObjectFactory.getString("LOGFILE_CONFIG_BROWSE_BUTTON"));
        this.BrowseLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowseLog();
            }
        });
        this.PurgeLogButton.setToolTipText("");
        this.PurgeLogButton.setText(ObjectFactory.getString("LOGFILE_CONFIG_PURGE_BUTTON"));
        // Purge works on disk at once, using whatever path the fields show, including an unsaved
        // Browse choice; neither OK nor Cancel undoes it.
        this.PurgeLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PurgeLog();
            }
        });
        this.AudioInfoPanel.setBorder(this.AudioInfoTitleBorder);
        this.AudioInfo1TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.AudioInfo1TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.AudioInfo1TextPanel.setText(ObjectFactory.getString("AUDIO_INFO_COMMENT_TEXT"));

        this.AudioConfigPanel.setBorder(this.AudioConfigTitleBorder);
        this.AudioInfo2TextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.AudioInfo2TextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.AudioInfo2TextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.AudioInfo2TextPanel.setText(ObjectFactory.getString("AUDIO_CONFIG_COMMENT_TEXT"));

        this.jLabel6.setText(ObjectFactory.getString("AUDIO_INFOEVT_LABEL_TITLE"));
        this.jLabel7.setText(ObjectFactory.getString("AUDIO_WRNGEVT_LABEL_TITLE"));
        this.jLabel8.setText(ObjectFactory.getString("AUDIO_ERREVT_LABEL_TITLE"));
        // Audio paths can only be set through the Browse and Disable buttons, because these fields
        // are not editable.
        this.InfoAudioFileTextField.setEditable(false);
        this.InfoAudioFileTextField.setText("");
        this.WrningAudioFileTextField.setEditable(false);
        this.WrningAudioFileTextField.setText("");
        this.ErrorAudioFileTextField.setEditable(false);
        this.ErrorAudioFileTextField.setText("");
        // All three Browse buttons use one text key and all three Disable buttons another; each
        // pair works on its own field.
        this.BrowseInfoAudioButton.setText(ObjectFactory.getString("AUDIO_BROWSE_BUTTON"));
        this.BrowseInfoAudioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowseInfoAudio();
            }
        });
        this.DisableInfoAudioButton.setText(ObjectFactory.getString("AUDIO_DISABLE_BUTTON"));
        this.DisableInfoAudioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DisableInfoAudio();
            }
        });
        this.DisableWrngAudioButton.setText(ObjectFactory.getString("AUDIO_DISABLE_BUTTON"));
        this.DisableWrngAudioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DisableWrngAudio();
            }
        });
        this.BrowseWrngAudioButton.setText(ObjectFactory.getString("AUDIO_BROWSE_BUTTON"));
        this.BrowseWrngAudioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowseWrngAudio();
            }
        });
        this.DisableErrorAudioButton.setText(ObjectFactory.getString("AUDIO_DISABLE_BUTTON"));
        this.DisableErrorAudioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DisableErrorAudio();
            }
        });
        this.BrowseErrorAudioButton.setText(ObjectFactory.getString("AUDIO_BROWSE_BUTTON"));
        this.BrowseErrorAudioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowseErrorAudio();
            }
        });
        this.PopupLevelInfoPanel.setBorder(this.PopupInfoTitledBorder);
        this.PopupLevelInfoPanel.setLayout(new BorderLayout());
        this.PopupLevelConfigPanel.setBorder(this.PopupLevelConfigTitledBorder);
        this.PopupLevelConfigPanel.setLayout(new BorderLayout());
        this.PopupInfoTextPanel.setBackground(UIManager.getColor("CheckBox.background"));
        this.PopupInfoTextPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.PopupInfoTextPanel.setText(ObjectFactory.getString("POPUP_INFO_COMMENT_TEXT"));

        this.PopupLevelSlider.setOrientation(JSlider.VERTICAL);
        this.PopupLevelSlider.setBorder(BorderFactory.createEtchedBorder());
        this.contentPane.add(ContentTabbedPanel, java.awt.BorderLayout.CENTER);
        // A one-row grid gives OK and Cancel equal widths.
        JPanel ControlPanel = new JPanel();
        ControlPanel.setLayout(new GridLayout(1, 2));
        ControlPanel.add(OKButton);
        ControlPanel.add(CancelButton);

        // A 15-pixel gap sits above the buttons; inside the row, a 200-pixel rigid strut and glue
        // on both sides of the button panel place OK and Cancel in the space right of the strut.
        Box vbox1 = new Box(BoxLayout.Y_AXIS);
        Box hbox1 = new Box(BoxLayout.X_AXIS);
        vbox1.add(Box.createVerticalStrut(15));
        vbox1.add(hbox1);
        hbox1.add(Box.createHorizontalStrut(200));
        hbox1.add(Box.createHorizontalGlue());
        hbox1.add(ControlPanel);
        hbox1.add(Box.createHorizontalGlue());

        contentPane.add(vbox1, java.awt.BorderLayout.SOUTH);

        // create SMTP page
        ContentTabbedPanel.addTab(ObjectFactory.getString("SMTP_TAB_TITLE"), SMTPPanel);
        // The SMTP page holds a config panel with the server label and field, and an info panel
        // with two read-only texts; every child is placed by the bounds set earlier in jbInit.
        SMTPPanel.add(SMTPConfigPanel);
        SMTPConfigPanel.add(jLabel1);
        SMTPConfigPanel.add(MailServerTextField);
        SMTPPanel.add(SMTPInfoPanel);
        SMTPInfoPanel.add(SMTPInfo1TextPanel);
        SMTPInfoPanel.add(SMTPInfo2TextPanel);

        // create Email page
        ContentTabbedPanel.addTab(ObjectFactory.getString("EMAIL_TAB_TITLE"), EmailPanel);
        // The Email page is built like the SMTP page: a null layout, with every child at the fixed
        // bounds set above.
        EmailPanel.add(EmailInfoPanel);
        EmailInfoPanel.add(EmailInfo1TextPanel);
        EmailPanel.add(EmailConfigPanel);
        EmailConfigPanel.add(EmailAddressTextField);
        EmailConfigPanel.add(jLabel2);
        EmailConfigPanel.add(jLabel3);
        EmailConfigPanel.add(EmailSubjectTextField);

        // create notify page
        this.NotifyPanel.setLayout(new BorderLayout());
        // The Notify page stacks three titled panels: the info text, the subject field with 15-
        // and 75-pixel side gaps, and the address panel holding the entry field, the list and the
        // Add and Remove buttons.
        Box vbox7 = new Box(BoxLayout.Y_AXIS);
        vbox7.add(Box.createVerticalStrut(15));
        vbox7.add(this.NotifyInfoPanel);
        this.NotifyInfoPanel.setLayout(new BorderLayout());
        this.NotifyInfoPanel.add(this.NotifyInfoTextPanel,BorderLayout.CENTER);
        vbox7.add(Box.createVerticalStrut(15));
        vbox7.add(this.NotifySubjectPanel);
        Box hbox11 = new Box(BoxLayout.X_AXIS);
        hbox11.add(Box.createHorizontalStrut(15));
        hbox11.add(this.NotifySubjectTextField);
        hbox11.add(Box.createHorizontalStrut(75));
        this.NotifySubjectPanel.setLayout(new BorderLayout());
        this.NotifySubjectPanel.add(hbox11,BorderLayout.CENTER);
        vbox7.add(Box.createVerticalStrut(15));
        Box vbox10 = new Box(BoxLayout.Y_AXIS);
        vbox10.add(Box.createVerticalStrut(3));
        // The entry box that AddAddress reads; it sits above the address list, with 3-pixel gaps
        // on each side.
        vbox10.add(this.NotifyAddressTextField);
     vbox10.add(Box.createVerticalStrut(3));
     JPanel aPanel=new JPanel();
     Box aBox = new Box(BoxLayout.X_AXIS);
     aPanel.setLayout(new BorderLayout());
     aPanel.add(vbox10,BorderLayout.NORTH);
     aPanel.add(this.AddressList,BorderLayout.CENTER);
     aPanel.add(Box.createHorizontalStrut(15),BorderLayout.SOUTH);
       aBox.add(Box.createHorizontalStrut(15));
         aBox.add(aPanel);
      aBox.add(Box.createHorizontalStrut(15));
    Box vbox9=new Box(BoxLayout.Y_AXIS);
    JPanel adrPanel=new JPanel();
    // Two stacked cells of equal size hold Add over Remove; the 100-pixel strut below them in
    // vbox9 keeps the pair at the top of the EAST column.
    adrPanel.setLayout(new GridLayout(2,1));

    adrPanel.add(this.AddAddressButton);
    adrPanel.add(this.RemoveAddressButton);
    vbox9.add(adrPanel);
    vbox9.add(Box.createVerticalStrut(100));
    this.NotifyAddressPanel.setLayout(new BorderLayout());
    this.NotifyAddressPanel.add(aBox,BorderLayout.CENTER);
    this.NotifyAddressPanel.add(vbox9,BorderLayout.EAST);
        vbox7.add(this.NotifyAddressPanel);

        this.NotifyPanel.add(vbox7,BorderLayout.CENTER);

        ContentTabbedPanel.addTab(ObjectFactory.getString("NOTIFY_TAB_TITLE"), NotifyPanel);

        // create event level page
         Box vbox4 = new Box(BoxLayout.Y_AXIS);
        vbox4.add(Box.createVerticalStrut(15));
        this.EventLevelInfoPanel.add(EventLevelInfo1TextPanel);
                vbox4.add(EventLevelInfoPanel);
                vbox4.add(Box.createVerticalStrut(15));
                vbox4.add(EventLevelPanel);
                // This BorderLayout replaces the null layout set on EventLevelPanel at the start
                // of jbInit.
                this.EventLevelPanel.setLayout(new BorderLayout());
                this.EventLevelPanel.add(EventLevelConfigPanel,BorderLayout.CENTER);
                this.EventLevelConfigPanel.setLayout(new GridLayout(1,2));
                this.EventLevelConfigPanel.add(EventLevelSlider);
                this.EventLevelConfigPanel.add(EventLevelInfo2TextPanel);

                vbox4.add(Box.createVerticalStrut(100));


        this.ContentTabbedPanel.addTab(ObjectFactory.getString("EVENTLVL_TAB_TITLE"),vbox4);

                // create log page
        Box vbox5 = new Box(BoxLayout.Y_AXIS);
                vbox5.add(Box.createVerticalStrut(15));
                this.LogInfoPanel.setLayout(new BorderLayout());
this.LogInfoPanel.add(LogInfoTextPanel,BorderLayout.NORTH);
                vbox5.add(LogInfoPanel);
                vbox5.add(Box.createVerticalStrut(15));
                // Grouping happens here, after both buttons already have listeners; selecting one
                // now clears the other, which init depends on.
                this.buttonGroup1.add(this.DisableRadioButton);
                this.buttonGroup1.add(this.EnableRadioButton);

                this.LogConfigPanel.setLayout(new GridBagLayout());
                // Rows: 0 holds an empty spacer label, 1 and 2 hold the radio buttons, and 3 holds
                // the Bottom panel, two rows tall; a width of 0 is GridBagConstraints.REMAINDER,
                // so each of these spans to the end of its row.
                addToGridBag(this.LogConfigPanel,new JLabel(""),0,0,0,1, 1, 1);
                addToGridBag(this.LogConfigPanel,this.DisableRadioButton,0,1,0,1, 1, 1);
                addToGridBag(this.LogConfigPanel,this.EnableRadioButton,0,2,0,1, 1, 1);
                // Labels go WEST, fields CENTER and buttons EAST, each in a two-row grid, so the
                // path label, path field and Browse share the top row, and the file label, file
                // field and Purge share the bottom row.
                JPanel Bottom=new JPanel();
                Bottom.setLayout(new BorderLayout());
                JPanel BottomLeft=new JPanel();
                JPanel BottomCenter=new JPanel();
                JPanel BottomRight=new JPanel();
                BottomLeft.setLayout(new GridLayout(2,1));
                BottomLeft.add(jLabel5);
                BottomLeft.add(jLabel4);
                BottomCenter.setLayout(new GridLayout(2,1));
                BottomCenter.add(LogFilePathTextField);
                BottomCenter.add(LogFileTextField);
                BottomRight.setLayout(new GridLayout(2,1));
                BottomRight.add(BrowseLogButton);
                BottomRight.add(PurgeLogButton);

                Bottom.add(BottomLeft,BorderLayout.WEST);
                Bottom.add(BottomCenter,BorderLayout.CENTER);
                Bottom.add(BottomRight,BorderLayout.EAST);

   addToGridBag(this.LogConfigPanel,Bottom,0,3,0,2, 1, 1);

         vbox5.add(LogConfigPanel);
         vbox5.add(Box.createVerticalStrut(100));

         this.ContentTabbedPanel.addTab(ObjectFactory.getString("LOGFILE_TAB_TITLE"),vbox5);

        // create audio page
                this.AudioPanel.setLayout(new BorderLayout());
                this.AudioPanel.add(AudioInfoPanel,BorderLayout.NORTH);
                Box vbox6 = new Box(BoxLayout.Y_AXIS);
                vbox6.add(Box.createVerticalStrut(15));
                vbox6.add(AudioConfigPanel);
                vbox6.add(Box.createVerticalStrut(100));
                this.AudioPanel.add(vbox6,BorderLayout.CENTER);
                this.AudioInfoPanel.setLayout(new BorderLayout());
                this.AudioInfoPanel.add(AudioInfo1TextPanel,BorderLayout.CENTER);
                this.AudioConfigPanel.setLayout(new GridBagLayout());
                // Row 0 holds five empty panels in columns 0 to 4 that give those columns width
                // and weight; row 1 holds the comment, two rows tall, to the end of the row; then
                // each audio kind gets a label row and a row with the path in columns 0 to 3,
                // Browse in column 4 and Disable in column 5.
                addToGridBag(AudioConfigPanel,new JPanel(),0,0,1,1,1,1);
                addToGridBag(AudioConfigPanel,new JPanel(),1,0,1,1,1,1);
                addToGridBag(AudioConfigPanel,new JPanel(),2,0,1,1,1,1);
                addToGridBag(AudioConfigPanel,new JPanel(),3,0,1,1,1,1);
                addToGridBag(AudioConfigPanel,new JPanel(),4,0,1,1,1,1);
                addToGridBag(AudioConfigPanel,this.AudioInfo2TextPanel,0,1,0,2,1,1);
                addToGridBag(AudioConfigPanel, this.jLabel6,0,3,1,1,1,1);
                addToGridBag(this.AudioConfigPanel, BrowseInfoAudioButton,4,4,1,1, 1, 1);
                addToGridBag(this.AudioConfigPanel, this.DisableInfoAudioButton,5,4,1,1, 1, 1);
                addToGridBag(this.AudioConfigPanel, this.InfoAudioFileTextField,0,4,4,1,1,1);
                addToGridBag(this.AudioConfigPanel,this.jLabel7,0,5,1,1,1,1);
                addToGridBag(this.AudioConfigPanel, this.WrningAudioFileTextField,0,6,4,1,1,1);
                addToGridBag(this.AudioConfigPanel, BrowseWrngAudioButton,4,6,1,1, 1, 1);
                addToGridBag(this.AudioConfigPanel, this.DisableWrngAudioButton,5,6,1,1, 1, 1);
                addToGridBag(this.AudioConfigPanel,this.jLabel8,0,7,1,1,1,1);
                addToGridBag(this.AudioConfigPanel, this.ErrorAudioFileTextField,0,8,4,1,1,1);
                addToGridBag(this.AudioConfigPanel, BrowseErrorAudioButton,4,8,1,1, 1, 1);
                addToGridBag(this.AudioConfigPanel, this.DisableErrorAudioButton,5,8,1,1, 1, 1);
                Box vbox3 = new Box(BoxLayout.Y_AXIS);
                vbox3.add(Box.createVerticalStrut(15));
                vbox3.add(this.AudioPanel);
                this.ContentTabbedPanel.addTab(ObjectFactory.getString("AUDIO_TAB_TITLE"),vbox3);

                // The popup tab is added before its contents are built; children added to
                // PopupLevelPanel afterwards still appear in the tab.
                this.ContentTabbedPanel.addTab(ObjectFactory.getString("POPUP_TAB_TITLE"), this.PopupLevelPanel);

                this.PopupLevelPanel.setLayout(new BorderLayout());
                this.PopupLevelInfoPanel.add(PopupInfoTextPanel,BorderLayout.CENTER);
                this.PopupLevelConfigPanel.setLayout(new GridLayout(1,2));
                this.PopupLevelConfigPanel.add(PopupLevelSlider);
                this.PopupLevelConfigPanel.add(EventLevelInfo3TextPanel);
                Box vbox2 = new Box(BoxLayout.Y_AXIS);
                vbox2.add(Box.createVerticalStrut(15));
                vbox2.add(this.PopupLevelInfoPanel);
                vbox2.add(Box.createVerticalStrut(15));
                vbox2.add(this.PopupLevelConfigPanel);
                vbox2.add(Box.createVerticalStrut(100));
                this.PopupLevelPanel.add(vbox2,BorderLayout.CENTER);

                // Every info pane is made read-only, so the user can select but not change the
                // explanatory texts.
                this.SMTPInfo1TextPanel.setEditable(false);
                this.SMTPInfo2TextPanel.setEditable(false);
                this.EmailInfo1TextPanel.setEditable(false);
                this.EventLevelInfo1TextPanel.setEditable(false);
                this.EventLevelInfo2TextPanel.setEditable(false);
                this.LogInfoTextPanel.setEditable(false);
                this.PopupInfoTextPanel.setEditable(false);
                this.NotifyInfoTextPanel.setEditable(false);
                this.AudioInfo1TextPanel.setEditable(false);
                this.AudioInfo2TextPanel.setEditable(false);
                this.EventLevelInfo3TextPanel.setEditable(false);
                this.TrayIconLevelInfo1TextPanel.setEditable(false);
                this.TrayIconLevelInfo2TextPanel.setEditable(false);
                this.ETableLevelInfo1TextPanel.setEditable(false);
                this.ETableLevelInfo2TextPanel.setEditable(false);
                this.EventTimeInfo1TextPanel.setEditable(false);
                this.EventTimeInfo2TextPanel.setEditable(false);

    // Runs last, because it writes into every control, EventTimeSlider included, and appends to
    // the DefaultListModel set on AddressList above.
    init();
    }

    /**
     * Precondition: the panel's layout must already be a GridBagLayout, or the cast throws
     * ClassCastException; every component fills its cell in both directions, and a w or h of 0
     * means REMAINDER, so (x 0, y 1, w 0, h 2) starts at column 0 of row 1, runs to the end of the
     * row and covers two rows.
     */
    private void addToGridBag(JPanel panel,Component comp,int x,int y,int w,int h,double weightx, double weighty)
     {
         GridBagLayout bag= (GridBagLayout) panel.getLayout();
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.fill=constraints.BOTH;
         constraints.gridx=x;
         constraints.gridy=y;
         constraints.gridwidth=w;
         constraints.gridheight=h;
         constraints.weightx=weightx;
         constraints.weighty=weighty;
         bag.setConstraints(comp,constraints);
         panel.add(comp);
     }
   /**
    * Missing keys fall back to an empty string or "0", so a new install opens with empty fields,
    * disabled audio, a disabled log and every level slider at 0.
    */
   private void init() {
     Properties Prop=SystemSetting.GetSystemSetting();

     this.MailServerTextField.setText(Prop.getProperty("smtp_server",""));
     this.EmailAddressTextField.setText(Prop.getProperty("email_address",""));
     this.EmailSubjectTextField.setText(Prop.getProperty("email_subject",""));
     this.NotifySubjectTextField.setText(Prop.getProperty("notify_subject",""));
     String file = Prop.getProperty("info_notify_audio_file","");
     this.InfoAudioFileTextField.setText(file);
     // An empty value and "disabled" in any letter case both disable the field; it then shows
     // "Disabled", which GetSetting writes back as it stands, so init recognises it on the next
     // load.
     if(file.length() == 0 || file.toLowerCase().equals("disabled")) {
         this.InfoAudioFileTextField.setText("Disabled");
         this.InfoAudioFileTextField.setEnabled(false);
     }
     file = Prop.getProperty("warning_notify_audio_file","");
     this.WrningAudioFileTextField.setText(file);
     if(file.length() == 0 || file.toLowerCase().equals("disabled")) {
          this.WrningAudioFileTextField.setText("Disabled");
          this.WrningAudioFileTextField.setEnabled(false);
     }
     file = Prop.getProperty("error_notify_audio_file","");
     this.ErrorAudioFileTextField.setText(file);
     if(file.length() == 0 || file.toLowerCase().equals("disabled")) {
          this.ErrorAudioFileTextField.setText("Disabled");
          this.ErrorAudioFileTextField.setEnabled(false);
     }
     String log=Prop.getProperty("event_logfile","");
     // Splits at the last separator: with "/", "/var/log/event.log" gives k = 8, file "event.log"
     // and path "/var/log/"; a value with no separator gives k = -1, an empty path and the whole
     // value as the file name.
     int k=log.lastIndexOf(System.getProperties().getProperty("file.separator"));
     this.LogFileTextField.setText(log.substring(k+1,log.length()));
     this.LogFilePathTextField.setText(log.substring(0,k+1));
     // This parse has no fallback: a non-numeric value throws NumberFormatException out of init to
     // the constructor's catch, and every control below keeps its jbInit state.
     k=Integer.parseInt(Prop.getProperty("event_log_enable","0"));
     // Only 0 disables the log; any other number enables it, so a stored "2" enables the log and
     // GetSetting later saves it as "1".
     if(k==0) {
         this.DisableRadioButton.setSelected(true);
         this.EnableRadioButton.setSelected(false);
         this.LogFilePathTextField.setEnabled(false);
         this.LogFileTextField.setEnabled(false);
         this.BrowseLogButton.setEnabled(false);
         this.PurgeLogButton.setEnabled(false);
     } else {
         this.DisableRadioButton.setSelected(false);
         this.EnableRadioButton.setSelected(true);
         this.LogFilePathTextField.setEnabled(true);
         this.LogFileTextField.setEnabled(true);
         this.BrowseLogButton.setEnabled(true);
         this.PurgeLogButton.setEnabled(true);
     }
     // A non-numeric level falls back to 0, and the slider's model clamps an out-of-range value to
     // the nearest of its minimum and maximum.
     try {
         k=Integer.parseInt(Prop.getProperty("notify_event_level","0"));
     } catch (NumberFormatException ne) {
         k=0;
     }
     this.EventLevelSlider.setValue(k);
     try {
         k=Integer.parseInt(Prop.getProperty("popup_event_level","0"));
     } catch (NumberFormatException ne) {
            k=0;
     }
     this.PopupLevelSlider.setValue(k);
     try {
         k=Integer.parseInt(Prop.getProperty("trayicon_event_level","0"));
     } catch (NumberFormatException ne) {
         k=0;
     }
     this.TrayIconLevelSlider.setValue(k);
     try {
         k=Integer.parseInt(Prop.getProperty("event_table_level","0"));
     } catch (NumberFormatException ne) {
         k=0;
     }
      this.ETableLevelSlider.setValue(k);

     try {
         k = Integer.parseInt(Prop.getProperty("event_time_interval", "0"));
         // A stored 0 becomes 5 and a non-numeric value becomes 20; a value above 100 is clamped
         // by the slider's model to 100.
         if(k == 0) k = 5;
     } catch (NumberFormatException ne) {
         k = 20;
     }
     this.EventTimeSlider.setValue(k);

     // Splits the semicolon list into list entries: "a;b;c" adds "a" (i=0, j=1), then "b" (i=2,
     // j=3), and then j is -1, so "c" is added after the loop.
     String Receipts=Prop.getProperty("notify_addrlist","");

     if(Receipts!=null) {
         Receipts = Receipts.trim();
         if(Receipts.length()>0) {
           int i=0;
           // The loop test is j > 0, so a list that starts with ";" skips the loop and is added
           // whole as one entry, while an empty piece such as the one in "a;;b" is added as an
           // empty entry.
           int j=Receipts.indexOf(";");
           while(j>0) {
             ((DefaultListModel) this.AddressList.getModel()).addElement(Receipts.substring(i,j));
             i=j+1;
             j=Receipts.indexOf(";",i);
           }
           ((DefaultListModel) this.AddressList.getModel()).addElement(Receipts.substring(i,Receipts.length()));
         }
     }
   }
   /**
    * Builds a horizontal slider from DISABLEDLEVEL to ERRORLEVEL that starts at INFORMATIONLEVEL,
    * with a major tick at every whole step; callers change the orientation afterwards.
    */
   private JSlider GetSlider() {
       JSlider slider = new JSlider (JSlider.HORIZONTAL,EventCommand.DISABLEDLEVEL, EventCommand.ERRORLEVEL, EventCommand.INFORMATIONLEVEL);

        slider.setPaintTicks(true);
        // Spacing must be positive and labels turned on before getLabelTable is called, because
        // JSlider only builds its standard number label table once both are set.
        slider.setMajorTickSpacing((int) 1.0);
        slider.setPaintLabels(true);
        slider.setSnapToTicks(true);
        // Puts a localized label on each of the four named levels in place of the number that the
        // standard table created for that position.
        slider.getLabelTable().put (new Integer (EventCommand.DISABLEDLEVEL),new JLabel(ObjectFactory.getString("SLIDE_DISABLE_TITLE"), JLabel.RIGHT));
        slider.getLabelTable().put (new Integer (EventCommand.INFORMATIONLEVEL),new JLabel(ObjectFactory.getString("SLIDE_INFO_TITLE"), JLabel.RIGHT));
        slider.getLabelTable().put (new Integer (EventCommand.WARNINGLEVEL),new JLabel(ObjectFactory.getString("SLIDE_WARN_TITLE"), JLabel.RIGHT));
        slider.getLabelTable().put (new Integer (EventCommand.ERRORLEVEL),new JLabel(ObjectFactory.getString("SLIDE_ERROR_TITLE"), JLabel.RIGHT));
        // Passes the edited table back so the slider uses the new label components.
        slider.setLabelTable(slider.getLabelTable());
        return slider;
   }

  /**
   * Sends the full table with PUTSETTING, then sends the event time again by itself with SETDELAY,
   * and then closes the window; the interval therefore reaches the Messenger twice, once as a
   * string in the table and once as an Integer.
   */
  void OKButton_actionPerformed(ActionEvent e) {
     Hashtable table=GetSetting();
     Messenger messenger=ObjectFactory.GetMessenger();
     messenger.HandleEvent(EventCommand.PUTSETTING,table);
     Integer delay = new Integer(EventTimeSlider.getValue());
     messenger.HandleEvent(EventCommand.SETDELAY,delay);
     dispose();
  }

  /**
   * Drops every unsent edit, but a log purge already done stays done.
   */
  void CancelButton_actionPerformed(ActionEvent e) {
     dispose();
  }


    /**
     * Static nested class that reaches icon1 only through the frame reference passed to it by
     * jbInit.
     */
    static class AddressListCellRenderer extends DefaultListCellRenderer
    {
      private final NorvaTecFrame_Configuration frame;

        AddressListCellRenderer(NorvaTecFrame_Configuration frame) {
            this.frame = frame;
        }

        /**
         * Renders a list entry with the mail icon of the frame.
         *
         * @param   list    the list being rendered
         * @param   value   the value of the cell
         * @param   index   the position of the value in the list
         * @param   isSelected true selected false unselected
         * @param   cellHasFocus true focused false no
         *
         * @return  the component used to paint the cell
         */

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            Component retValue = super.getListCellRendererComponent(list,
                                                                    value,
                                                                    index,
                                                                    isSelected,
                                                                    cellHasFocus);
            // Must come after the super call, because DefaultListCellRenderer clears the icon for
            // any value that is not itself an Icon; retValue is this same renderer, so it carries
            // the icon.
            setIcon(this.frame.icon1);
            return retValue;
        }
    }


  /**
   * Empty text brings up an error dialog; text is not trimmed, so " a" and "a" are distinct, and
   * an address that contains ";" is split into pieces when init reads notify_addrlist back.
   */
  final void AddAddress() {
    String val=this.NotifyAddressTextField.getText();
    if(val==null || val.equals("")) {
        JOptionPane.showMessageDialog(this,ObjectFactory.getString("INVALID_EMAIL_ADDRESS"),ObjectFactory.getString("ERROR_MESSAGE_TITLE"),JOptionPane.ERROR_MESSAGE);
        return;
}
    DefaultListModel model=(DefaultListModel) this.AddressList.getModel();
    // indexOf compares with equals, so an exact duplicate is ignored without a message and stays
    // in the entry field, while a new address is added and the field is cleared.
    int i=model.indexOf(val);
    if(i<0) {
        model.addElement(val);
        this.NotifyAddressTextField.setText("");
    }
  }

 final void RemoveAddress() {
     DefaultListModel model=(DefaultListModel) this.AddressList.getModel();
     // getSelectedIndex gives -1 when nothing is selected, so no entry is removed, and the lowest
     // index when several entries are selected, so only that one entry goes.
     int i=this.AddressList.getSelectedIndex();
      if(i>=0)
        model.remove(i);
}
 final void BrowseLog() {
     SIIFileChooser chooser = new SIIFileChooser();
     // This local icon hides the field icon1 and only decorates files in this chooser.
     ImageIcon icon1 = new ImageIcon(getClass().getResource("/norvatec/image/log.jpg"));
     chooser.AddPostfix("log", icon1);
     chooser.showOpenDialog(this);
     File file = chooser.getSelectedFile();
     // When getSelectedFile gives null, both log fields are left unchanged.
     if (file == null) return;
     String name = file.getAbsolutePath();
     // Same split as in init: "/var/log/new.log" puts "/var/log/" in the path field and "new.log"
     // in the file field.
     int i = name.lastIndexOf( System.getProperties().getProperty("file.separator"));
     this.LogFilePathTextField.setText(name.substring(0, i + 1));
     this.LogFileTextField.setText(name.substring(i + 1, name.length()));
 }
 /**
  * Joins the path and file fields with exactly one separator; GetSetting and PurgeLog both use it.
  * Example: "/var/log/" + "event.log" and "/var/log" + "event.log" both give "/var/log/event.log".
  * An empty path adds no separator, so a bare "event.log" stays as it is.
  */
 private String LogFileName() {
     String path = this.LogFilePathTextField.getText();
     if (path.length() == 0 || path.endsWith(System.getProperties().getProperty("file.separator")))
         return path + this.LogFileTextField.getText();
     return path + System.getProperties().getProperty("file.separator") + this.LogFileTextField.getText();
 }
 final void PurgeLog() {
     // The path is built from the fields, not from the stored settings, so an unsaved Browse
     // choice is the file that gets purged.
     String event_log_file = LogFileName();

     // YES saves a backup first and then purges, NO purges with no backup, and CANCEL or closing
     // the dialog leaves the log alone.
     int result=JOptionPane.showConfirmDialog(this,
                                              ObjectFactory.getString("SAVE_BACKUP_MESSAGE"),
                                              ObjectFactory.getString("SAVE_BACKUP_TITLE"),
                                              JOptionPane.YES_NO_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);

     if(result==JOptionPane.YES_OPTION) {
         if(!saveLogFile(event_log_file))
             return;
     }
     else if(result==JOptionPane.CANCEL_OPTION || result==JOptionPane.CLOSED_OPTION)
         return;

     // Purging deletes the file and creates an empty one in its place. The event pane is cleared
     // only when the empty file could be made. A cancelled backup in saveLogFile does not stop
     // this; a failed one does.
     File file=new File(event_log_file);
     // The delete result is ignored; if the file could not be deleted it still exists,
     // createNewFile then returns false, and the method returns before the event pane is cleared.
     file.delete();
     try {
         if(!file.createNewFile())
             return;
     } catch(IOException e) {
         return;
     }
     // Clears the events shown by the SIIEventPane singleton once the empty log file exists.
     SIIEventPane.getInstance().clearEvents();
 }

 /**
  * Copies the current log to a file the user picks. Choosing nothing skips the copy, and the
  * caller then purges all the same. Returns false when the copy failed.
  */
 private boolean saveLogFile(String logFile) {
	 SIIFileChooser chooser = new SIIFileChooser();
     ImageIcon icon1 = new ImageIcon(getClass().getResource("/norvatec/image/log.jpg"));
     chooser.AddPostfix("bak", icon1);
     // The dialog's return value is ignored; only getSelectedFile decides whether a copy is made.
     chooser.showOpenDialog(this);
     File file = chooser.getSelectedFile();
     if (file != null) {
         String name = file.getAbsolutePath();
         return copyFile(logFile, name);
     }
     return true;
 }
 /**
  * Copies in 4096-byte chunks and overwrites an existing target. Errors are printed, and the
  * result tells the caller whether the copy worked. The finally block closes whichever of the two
  * streams was opened.
  */
 private boolean copyFile(String source, String target) {
	 FileInputStream from = null;
     FileOutputStream to = null;
     try {
         // The source is opened first, so a missing log throws FileNotFoundException before the
         // target is opened, and no target file is created.
         from = new FileInputStream(source);
         to = new FileOutputStream(target);
         byte[] buffer = new byte[4096]; // A buffer to hold file contents
         int bytes_read; // How many bytes in buffer

         // Read a chunk of bytes into the buffer, then write them out,
         // looping until we reach the end of the file (when read() returns
         // -1).
         while ((bytes_read = from.read(buffer)) != -1)   // Read bytes until EOF
             to.write(buffer, 0, bytes_read);            // write bytes
         // Returning here still runs the finally block, so both streams are closed on success too.
         return true;
     }
     // Always close the streams, even if exceptions were thrown
     catch (FileNotFoundException e) {
   	  e.printStackTrace();
     }catch (IOException e) {
    	 e.printStackTrace();
     }
     finally {
         if (from != null) try {
        	 from.close();
         } catch (IOException e) {
             ;
         }
         if (to != null) try {
        	 to.close();
         } catch (IOException e) {
             ;
         }
     }
     // Reached only after a caught exception; a target that was opened may be left partly written.
     return false;
 }

 /**
  * The three Browse audio methods differ only in which field they fill.
  */
 final void BrowseErrorAudio() {
    SIIFileChooser chooser = new SIIFileChooser();
    ImageIcon icon1 = new ImageIcon(getClass().getResource("/norvatec/image/sound.jpg"));
    chooser.AddPostfix("wav", icon1);
    chooser.showOpenDialog(this);
    File file=chooser.getSelectedFile();
    if(file==null)
      return;
    // The field is enabled again, since Disable or init may have disabled it; the text becomes the
    // chosen file's absolute path.
    this.ErrorAudioFileTextField.setEnabled(true);
    this.ErrorAudioFileTextField.setText(file.getAbsolutePath());
 }
 /**
  * The literal "Disabled" is what GetSetting saves; init treats it, and an empty value, as
  * disabled.
  */
 final void DisableErrorAudio() {
    this.ErrorAudioFileTextField.setText("Disabled");
    this.ErrorAudioFileTextField.setEnabled(false);
 }
 final void BrowseInfoAudio() {
    SIIFileChooser chooser = new SIIFileChooser();
    ImageIcon icon1 = new ImageIcon(getClass().getResource("/norvatec/image/sound.jpg"));
    chooser.AddPostfix("wav", icon1);
    chooser.showOpenDialog(this);
    File file=chooser.getSelectedFile();
    if(file==null)
      return;
    this.InfoAudioFileTextField.setEnabled(true);
    this.InfoAudioFileTextField.setText(file.getAbsolutePath());
 }
 /**
  * Same as DisableErrorAudio, applied to the information audio field.
  */
 final void DisableInfoAudio() {
    this.InfoAudioFileTextField.setText("Disabled");
    this.InfoAudioFileTextField.setEnabled(false);
 }
 /**
  * Same as DisableErrorAudio, applied to the warning audio field.
  */
 final void DisableWrngAudio() {
    this.WrningAudioFileTextField.setText("Disabled");
    this.WrningAudioFileTextField.setEnabled(false);
 }
 /**
  * Same as BrowseErrorAudio, applied to the warning audio field.
  */
 final void BrowseWrngAudio() {
    SIIFileChooser chooser = new SIIFileChooser();
    ImageIcon icon1 = new ImageIcon(getClass().getResource("/norvatec/image/sound.jpg"));
    chooser.AddPostfix("wav", icon1);
    chooser.showOpenDialog(this);
    File file=chooser.getSelectedFile();
    if(file==null)
      return;
    this.WrningAudioFileTextField.setEnabled(true);
    this.WrningAudioFileTextField.setText(file.getAbsolutePath());
 }

 /**
  * Every value is a String stored under the same key init reads, so a table saved through the
  * Messenger and later loaded by SystemSetting fills the same controls again.
  */
 public Hashtable GetSetting() {
     Hashtable table=new Hashtable();
     String smtp_server=this.MailServerTextField.getText();
     String email_address=this.EmailAddressTextField.getText();
     String email_subject=this.EmailSubjectTextField.getText();
     String notify_subject=this.NotifySubjectTextField.getText();
     String info_notify_audio_file=this.InfoAudioFileTextField.getText();
     String warning_notify_audio_file=this.WrningAudioFileTextField.getText();
     String error_notify_audio_file=this.ErrorAudioFileTextField.getText();
     // Saves "0" when Disable is selected and "1" otherwise, whatever number init loaded.
     String event_log_enable=(this.DisableRadioButton.isSelected())?"0":"1";
     // The two log fields are joined with exactly one separator, as LogFileName describes.
     String event_log_file=LogFileName();

     String notify_event_level=Integer.toString(this.EventLevelSlider.getValue());
     String popup_event_level=Integer.toString(this.PopupLevelSlider.getValue());
     String trayicon_event_level=Integer.toString(this.TrayIconLevelSlider.getValue());
     String event_table_level=Integer.toString(this.ETableLevelSlider.getValue());
     String event_time_interval=Integer.toString(this.EventTimeSlider.getValue());

     // Each entry gets a leading ";": entries "a" and "b" give ";a;b", and the substring below
     // makes it "a;b", the form init splits.
     String notify_addrlist="";

     DefaultListModel model=(DefaultListModel) this.AddressList.getModel();
     int count=model.size();
     for(int i=0;i<count;i++)
         notify_addrlist=notify_addrlist+";"+(String) model.elementAt(i);
     // With no entries the list stays "", which init reads back as an empty address list.
     if(count>0)
         notify_addrlist=notify_addrlist.substring(1,notify_addrlist.length());
     table.put("smtp_server",smtp_server);
     table.put("email_address",email_address);
     table.put("email_subject",email_subject);
     table.put("notify_subject",notify_subject);
     table.put("info_notify_audio_file",info_notify_audio_file);
     table.put("warning_notify_audio_file",warning_notify_audio_file);
     table.put("error_notify_audio_file",error_notify_audio_file);
     table.put("event_log_enable",event_log_enable);
     table.put("event_logfile",event_log_file);
     table.put("notify_event_level",notify_event_level);
     table.put("popup_event_level",popup_event_level);
     table.put("notify_addrlist",notify_addrlist);
     table.put("trayicon_event_level", trayicon_event_level);
     table.put("event_table_level", event_table_level);
     table.put("event_time_interval", event_time_interval);

     return table;
 }
}
