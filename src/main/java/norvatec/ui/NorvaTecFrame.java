/*
 * Builds the application's single main window: a menu bar and an icon toolbar across the top, a
 * status line at the bottom, and a center split into a hardware tree, a content panel driven by
 * the tree's selection, and an event pane underneath. Menu items and toolbar buttons forward to
 * small handler methods, and each menu entry and its matching toolbar button end in the same do*
 * method, so both behave alike. The frame is a lazily created singleton reached through
 * getInstance, and its tree, content and event panes come from their own singletons. Exit asks for
 * confirmation, sends EXIT through the messenger, stops background monitors and ends the process;
 * save, copy and send all work on the configuration text from ObjectFactory.
 */
package norvatec.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import norvatec.cp.FirmwareHandler;
import norvatec.cp.SystemSetting;
import norvatec.entity.MemberMonitor;
import norvatec.entity.ObjectFactory;
import norvatec.mp.EventCommand;
import norvatec.mp.Messenger;

public class NorvaTecFrame extends JFrame
{
    /**
     * Set in jbInit to the frame's own content pane; it holds the toolbar in the north, the status
     * bar in the south and the main panel in the center.
     */
    JPanel contentPane;

    /**
     * Menus and items are created empty here; their texts, mnemonics, icons and listeners are all
     * filled in by jbInit.
     */
    JMenuBar MainMenuBar = new JMenuBar();
    JMenu FileMenu = new JMenu();
    JMenu AdvancedMenu = new JMenu();
    JMenu HelpMenu = new JMenu();
    JMenuItem File_Save = new JMenuItem();
    JMenuItem File_Copy = new JMenuItem();
    JMenuItem File_Exit = new JMenuItem();
    JMenuItem Advanced_RAID = new JMenuItem();
    JMenuItem Advanced_System = new JMenuItem();
    JMenuItem Advanced_Configure = new JMenuItem();
    JMenuItem Advanced_Send = new JMenuItem();
    JMenuItem Help_OnlineHelp = new JMenuItem();
    JMenuItem Help_About = new JMenuItem();
    /**
     * Icons are loaded from classpath resources while the frame is constructed. The gif icons feed
     * the toolbar buttons and the jpg icons the menu items. They sit above the buttons because
     * field initializers run in textual order, and the buttons read these fields.
     */
    ImageIcon ManageRaidIcon = new ImageIcon(getClass().getResource("/norvatec/image/RaidManage.gif"));
    ImageIcon ViewSystemIcon = new ImageIcon(getClass().getResource("/norvatec/image/SystemView.gif"));
    ImageIcon ConfigSystemIcon = new ImageIcon(getClass().getResource("/norvatec/image/Configuration.gif"));
    ImageIcon EmailConfigIcon = new ImageIcon(getClass().getResource("/norvatec/image/Email.gif"));
    ImageIcon SaveConfigIcon = new ImageIcon(getClass().getResource("/norvatec/image/Save.gif"));
    ImageIcon CopyConfigIcon = new ImageIcon(getClass().getResource("/norvatec/image/Copy.gif"));
    ImageIcon GetHelpIcon = new ImageIcon(getClass().getResource("/norvatec/image/Help.gif"));
    ImageIcon menuSaveIcon = new  ImageIcon(getClass().getResource("/norvatec/image/save.jpg"));
    ImageIcon menuCopyIcon = new  ImageIcon(getClass().getResource("/norvatec/image/copy.jpg"));
    ImageIcon menuManageIcon = new  ImageIcon(getClass().getResource("/norvatec/image/manage.jpg"));
    ImageIcon menuViewIcon = new  ImageIcon(getClass().getResource("/norvatec/image/view.jpg"));
    ImageIcon menuConfigIcon = new  ImageIcon(getClass().getResource("/norvatec/image/config.jpg"));
    ImageIcon menuSendIcon = new  ImageIcon(getClass().getResource("/norvatec/image/send.jpg"));
    ImageIcon menuHelpIcon = new  ImageIcon(getClass().getResource("/norvatec/image/help.jpg"));
    ImageIcon menuAboutIcon = new  ImageIcon(getClass().getResource("/norvatec/image/about.jpg"));
    
    /**
     * Declared before the buttons because each button below is created by adding an action to this
     * toolbar.
     */
    JToolBar TaskToolBar = new JToolBar();
    /**
     * add(Action) returns the JButton it creates. The action has a null name and only an icon, so
     * the button shows just the icon; its tooltip is set later in jbInit.
     */
    JButton ManageRaidButton = TaskToolBar.add(new AbstractAction(null,ManageRaidIcon){
        public void actionPerformed(ActionEvent e){
            ManageRaidButton_actionPerformed(e);
        }});
      JButton ViewSystemButton = TaskToolBar.add(new AbstractAction(null,ViewSystemIcon){
        public void actionPerformed(ActionEvent e){
            ViewSystemButton_actionPerformed(e);
        }});
      JButton ConfigSystemButton = TaskToolBar.add(new AbstractAction(null,ConfigSystemIcon){
        public void actionPerformed(ActionEvent e){
            ConfigSystemButton_actionPerformed(e);
        }});
      JButton EmailConfigButton = TaskToolBar.add(new AbstractAction(null,EmailConfigIcon){
        public void actionPerformed(ActionEvent e){
            EmailConfigButton_actionPerformed(e);
        }});
      JButton SaveConfigButton = TaskToolBar.add(new AbstractAction(null,SaveConfigIcon){
        public void actionPerformed(ActionEvent e){
            SaveConfigButton_actionPerformed(e);
        }});
      JButton CopyConfigButton = TaskToolBar.add(new AbstractAction(null,CopyConfigIcon){
        public void actionPerformed(ActionEvent e){
            CopyConfigButton_actionPerformed(e);
        }});
      JButton GetHelpButton = TaskToolBar.add(new AbstractAction(null,GetHelpIcon){
        public void actionPerformed(ActionEvent e){
            GetHelpButton_actionPerformed(e);
        }});
    
    JScrollPane FWScrollPane = new JScrollPane();
    /**
     * These three panes are singletons, so this frame displays the same instances that other code
     * obtains through getInstance.
     */
    HardwareTree HWTree = HardwareTree.getInstance();
    SIIEventPane EventPane = SIIEventPane.getInstance();
    SIIContentAreaPanel ContentAreaPanel = SIIContentAreaPanel.getInstance();
    JLabel StatusBar = new JLabel();
    JPanel MainPanel = new JPanel();
    /**
     * The left/right split holds the tree's scroll pane and the content panel; the outer split
     * puts that pair above the event pane. Both rely on the fields above already being
     * initialized.
     */
    JSplitPane SplitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, FWScrollPane, ContentAreaPanel);
    JSplitPane SplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, SplitPane2, EventPane);
    /**
     * Stays null until the first send request, which creates it; later requests reuse the same
     * window.
     */
    NorvaTecFrame_SendConfig sendconfig;
    
    /**
     * Created together with the frame and reused by every configuration request.
     */
    NorvaTecFrame_Configuration configuration = new NorvaTecFrame_Configuration();
    
    /**
     * Holds the one shared frame; it is set only inside getInstance.
     */
    private static NorvaTecFrame theFrame = null;

    //Construct the frame
    private NorvaTecFrame()
    {
        // Makes the frame deliver window events to its own event processing even before any window
        // listener is added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            // The exception is only printed and construction still finishes, so a failure in
            // jbInit leaves a frame with only part of its layout and wiring.
            e.printStackTrace();
        }
    }

    /**
     * Being synchronized, simultaneous first calls still build only one frame; every later call
     * returns the stored instance.
     */
    public synchronized static NorvaTecFrame getInstance()
    {
        if(theFrame == null)
        {
            theFrame = new NorvaTecFrame();
        }
        return theFrame;
    }

    //Component initialization
    private void jbInit() throws Exception
    {
        this.addWindowListener(new WindowAdapter(){
            // Minimizing hides the frame entirely instead of leaving it iconified.
            public void windowIconified(WindowEvent e) {
                hide();
            }
            public void windowClosing(WindowEvent e)
            {
                // doFileExit only returns when the user declines, since a yes ends the process.
                // Setting the close operation to DO_NOTHING_ON_CLOSE stops this close from hiding the
                // frame, and the setting stays for later closes.
                if (!doFileExit())
                  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            }
        });
        contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout());
        // Fixed starting size of 570 by 630 pixels; the divider positions set at the end of jbInit
        // are measured inside it.
        setSize(new Dimension(570, 630));
        setTitle(ObjectFactory.getString("MAIN_WINDOW_TITLE"));
        setIconImage(new ImageIcon(getClass().getResource("/norvatec/image/NorvaTec.gif")).getImage());
        StatusBar.setBorder(BorderFactory.createEtchedBorder());
        // A single space gives the label one text line of height even while there is no status to
        // show.
        StatusBar.setText(" ");
        ManageRaidButton.setToolTipText(ObjectFactory.getString("RAID_TOOLBAR_ITEM"));
        ViewSystemButton.setToolTipText(ObjectFactory.getString("SYSVIEW_TOOLBAR_ITEM"));
        ConfigSystemButton.setToolTipText(ObjectFactory.getString("CONFIG_TOOLBAR_ITEM"));
        EmailConfigButton.setToolTipText(ObjectFactory.getString("SEND_TOOLBAR_ITEM"));
        SaveConfigButton.setToolTipText(ObjectFactory.getString("SAVE_TOOLBAR_ITEM"));
        CopyConfigButton.setToolTipText(ObjectFactory.getString("COPY_TOOLBAR_ITEM"));
        GetHelpButton.setToolTipText(ObjectFactory.getString("HELP_TOOLBAR_ITEM"));
        
        // Keeps the toolbar fixed at the top, where TaskToolBar_Shown lays out the buttons
        // relative to the toolbar's position.
        TaskToolBar.setFloatable(false);
        contentPane.add(StatusBar, BorderLayout.SOUTH);
        contentPane.add(TaskToolBar, BorderLayout.NORTH);
        FileMenu.setText(ObjectFactory.getString("FILE_MENU"));
        FileMenu.setMnemonic('F');
        File_Exit.setText(ObjectFactory.getString("FILE_EXIT_MENUITEM"));
        File_Exit.setMnemonic('E');
        File_Exit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                File_Exit_actionPerformed(e);
            }
        });
        File_Save.setText(ObjectFactory.getString("FILE_SAVE_MENUITEM"));
        File_Save.setMnemonic('S');
        File_Save.setIcon(menuSaveIcon);
        File_Save.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                File_Save_actionPerformed(e);
            }
        });
        File_Copy.setText(ObjectFactory.getString("FILE_COPY_MENUITEM"));
        File_Copy.setIcon(menuCopyIcon);
        File_Copy.setMnemonic('C');
        File_Copy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                File_Copy_actionPerformed(e);
            }
        });
        AdvancedMenu.setText(ObjectFactory.getString("ADVANCED_MENU"));
        AdvancedMenu.setMnemonic('A');
        Advanced_RAID.setText(ObjectFactory.getString("ADVANCED_RAID_MENUITEM"));
        Advanced_RAID.setIcon(menuManageIcon);
        Advanced_RAID.setMnemonic('M');
        Advanced_RAID.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                Advanced_RAID_actionPerformed(e);
            }
        });
        // On Windows 98 the RAID menu item is disabled; the matching toolbar button is disabled
        // separately in TaskToolBar_Shown.
        if (SystemSetting.IsWin98)
            Advanced_RAID.setEnabled(false);
        
        Advanced_System.setText(ObjectFactory.getString("ADVANCED_SYSVIEW_MENUITEM"));
        Advanced_System.setIcon(menuViewIcon);
        Advanced_System.setMnemonic('V');
        Advanced_System.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // Unlike the other items, this one calls the window method directly rather than
                // going through an _actionPerformed handler.
                doViewSystem_Window();
            }
        });
        
        Advanced_Configure.setText(ObjectFactory.getString("ADVANCED_CONFIG_MENUITEM"));
        Advanced_Configure.setIcon(menuConfigIcon);
        Advanced_Configure.setMnemonic('G');
        Advanced_Configure.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                Advanced_Configure_actionPerformed(e);
            }
        });
        Advanced_Send.setText(ObjectFactory.getString("ADVANCED_SEND_MENUITEM"));
        Advanced_Send.setIcon(menuSendIcon);
        Advanced_Send.setMnemonic('D');
        Advanced_Send.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                Advanced_Send_actionPerformed(e);
            }
        });
        HelpMenu.setText(ObjectFactory.getString("HELP_MENU"));
        HelpMenu.setMnemonic('H');
        Help_About.setText(ObjectFactory.getString("HELP_ABOUT_MENUITEM"));
        Help_About.setIcon(menuAboutIcon);
        Help_About.setMnemonic('B');
        Help_About.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Help_About_actionPerformed(e);
            }
        });
        Help_OnlineHelp.setText(ObjectFactory.getString("HELP_MENUITEM"));
        Help_OnlineHelp.setIcon(menuHelpIcon);
        Help_OnlineHelp.setMnemonic('P');
        Help_OnlineHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Same help routine as the toolbar's help button.
                FirmwareHandler.ShowHelp();
            }
        });
        // Menus appear in the order they are added: File, Advanced, Help. Within File, save and
        // copy come before a separator and exit.
        this.setJMenuBar(MainMenuBar);
        MainMenuBar.add(FileMenu);
        MainMenuBar.add(AdvancedMenu);
        MainMenuBar.add(HelpMenu);
        FileMenu.add(File_Save);
        FileMenu.add(File_Copy);
        FileMenu.addSeparator();
        FileMenu.add(File_Exit);
        HelpMenu.add(Help_OnlineHelp);
        HelpMenu.add(Help_About);
        AdvancedMenu.add(Advanced_RAID);
        AdvancedMenu.add(Advanced_System);
        AdvancedMenu.add(Advanced_Configure);
        AdvancedMenu.add(Advanced_Send);
      
        SplitPane1.setOneTouchExpandable(true);
        SplitPane1.setContinuousLayout(true);
        SplitPane1.setDividerSize(8);
        SplitPane2.setOneTouchExpandable(true);
        SplitPane2.setContinuousLayout(true);
        SplitPane2.setDividerSize(8);
        // The tree is placed in the scroll pane's viewport so large trees can scroll inside the
        // left pane.
        FWScrollPane.getViewport().add(HWTree, null);
        HWTree.setBackground(Color.white);
        // Selecting a node in the tree notifies the content panel through the listener it
        // supplies, which is how the right pane follows the tree.
        HWTree.addTreeSelectionListener(ContentAreaPanel.getSelectionListener());
        // Divider positions are in pixels: the tree pane starts 120 wide and the upper split 350
        // high within the 630 pixel frame.
        SplitPane2.setDividerLocation(120);
        SplitPane1.setDividerLocation(350);
        MainPanel.setLayout(new BorderLayout());
        MainPanel.setBorder(BorderFactory.createEtchedBorder());
        MainPanel.add(SplitPane1, BorderLayout.CENTER);
        contentPane.add(MainPanel, BorderLayout.CENTER);
    }
    
    //File | Exit action performed
    public void File_Exit_actionPerformed(ActionEvent e)
    {
        // The boolean result is ignored here; on a yes the process has already ended.
        doFileExit();
    }
    
    public void File_Copy_actionPerformed(ActionEvent e)
    {
        doCopyConfig(e);
    }

    // Asks for confirmation; on yes shuts down and exits, otherwise returns false
    public boolean doFileExit()
    {
        // Only YES_OPTION leads to shutdown; NO or closing the dialog falls through to return
        // false.
        if (JOptionPane.showConfirmDialog(this, ObjectFactory.getString("CONFIRM_EXIT_MESSAGE"), ObjectFactory.getString("CONFIRM_MESSAGE_TITLE"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            Messenger messenger = ObjectFactory.GetMessenger();
            // EXIT is sent with no arguments before anything is stopped.
            messenger.HandleEvent(EventCommand.EXIT, null);
            try
            {
                // Waits 100 ms after sending EXIT before stopping the monitors; an interruption
                // just cuts the wait short.
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
            }
            // The && short-circuits, so getInstance is called only once the monitor has been
            // initialized.
            if (MemberMonitor.IsInitialized && MemberMonitor.getInstance().isRunning())
            {
                MemberMonitor.getInstance().stop();
            }
            
            ObjectFactory.GetEventCollector().stop();
            // System.exit does not return, so the return below is reached only when the user
            // declines.
            System.exit(0);
        }
        return false;
    }

    public void doCopyConfig(ActionEvent e)
    {
        // Copies the current configuration text to the system clipboard, where other applications
        // can paste it.
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection contents = new StringSelection(ObjectFactory.GetConfiguration());
        // A null owner means no callback when other content later replaces the clipboard contents.
        cb.setContents(contents, null);
    }

    //Help | About action performed
    public void Help_About_actionPerformed(ActionEvent e)
    {
        NorvaTecFrame_AboutBox dlg = new NorvaTecFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // Centers the dialog over the frame. Example: frame 570x630 at (100,50) and dialog 300x200
        // give x = (570-300)/2+100 = 235 and y = (630-200)/2+50 = 265.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        // The dialog is modal, so show blocks here until it is closed.
        dlg.show();
    }

    void Advanced_RAID_actionPerformed(ActionEvent e)
    {
        doRAIDManagement_Window();
    }

    void ManageRaidButton_actionPerformed(ActionEvent e)
    {
        doRAIDManagement_Window();
    }
    void doRAIDManagement_Window()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // A new modal wizard dialog is built on each request, so no state carries over between
        // uses.
        SIIWizardDialog dialog = new SIIWizardDialog(this, ObjectFactory.getString("WIZARD_TITLE"), true);
        dialog.setSize(530,420);
        // Centers the fixed 530x420 size on the screen; on a 1024x768 screen that is (247,174).
        dialog.setLocation((screenSize.width - 530) / 2, (screenSize.height - 420) / 2);
        dialog.showDialog();
    }

    void Advanced_Send_actionPerformed(ActionEvent e)
    {
        doSendConfig_Window();        
    }

    void EmailConfigButton_actionPerformed(ActionEvent e)
    {
        doSendConfig_Window();
    }
    void doSendConfig_Window()
    {
        String smtp;
        String touser;
        String topic;
        
        // Missing settings default to empty strings, so the send window always receives non-null
        // values.
        Properties Prop = SystemSetting.GetSystemSetting();
        smtp = Prop.getProperty("smtp_server","");
        touser = Prop.getProperty("notify_addrlist","");
        topic = Prop.getProperty("email_subject","");
        
        // First request creates and centers the window; later requests go to the else branch.
        if ( sendconfig == null)
        { 
            sendconfig = new NorvaTecFrame_SendConfig(smtp, touser, topic);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // getSize returns a copy, so clamping it changes only the centering math, not the
            // window. Example: a window 900 high on a 768 high screen clamps to 768 and is placed
            // at y = 0 instead of a negative position.
            Dimension sendconfigSize = sendconfig.getSize();
            if (sendconfigSize.height > screenSize.height)
              sendconfigSize.height = screenSize.height;
            if (sendconfigSize.width > screenSize.width)
              sendconfigSize.width = screenSize.width;
            sendconfig.setLocation((screenSize.width - sendconfigSize.width) / 2, (screenSize.height - sendconfigSize.height) / 2);
            sendconfig.setVisible(true);
        }
        else
        {
            // Later requests push the current settings into the existing window before showing it
            // again, so edits to the settings are picked up.
            sendconfig.SetParams(smtp, touser, topic);
            sendconfig.show();
        }
    }

    //File | Save action performed
    void File_Save_actionPerformed(ActionEvent e)
    {
        doSaveConfig();
    }
    void SaveConfigButton_actionPerformed(ActionEvent e)
    {
        doSaveConfig();
    }      
      
    void CopyConfigButton_actionPerformed(ActionEvent e)
    {
        doCopyConfig(e);
    }
    
    void ViewSystemButton_actionPerformed(ActionEvent e)
    {
        doViewSystem_Window();
    }

    /**
     * Lays the toolbar buttons out as squares as tall as the toolbar, side by side from the
     * toolbar's x and y, and disables the RAID button on Windows 98.
     */
    void TaskToolBar_Shown()
    {
        JButton[] buttons = {ManageRaidButton, ViewSystemButton, ConfigSystemButton, EmailConfigButton, SaveConfigButton, CopyConfigButton, GetHelpButton};
        int height = TaskToolBar.getHeight();
        int x = TaskToolBar.getX();
        int y = TaskToolBar.getY();
        // Example: a toolbar 30 high at x 0 puts button i at x = 30*i, so the seven buttons span
        // 210 pixels.
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setSize(height, height);
            buttons[i].setLocation(x + i * height, y);
        }
        // Because this runs on every paint, the RAID button stays disabled on Windows 98 even if
        // something else enables it.
        if (SystemSetting.IsWin98)
            ManageRaidButton.setEnabled(false);
    } 
    
    /**
     * Runs the toolbar layout before each paint so the button positions are set before the
     * children are drawn.
     */
    public void paint(Graphics g)
    {
        TaskToolBar_Shown();
        super.paint(g);
    }
    
    void doSaveConfig()
    {
        FileDialog dialog = new FileDialog(this, ObjectFactory.getString("SAVE_WINDOW_TITLE"), FileDialog.SAVE);
        // A FileDialog is modal, so show blocks until the user picks a file or cancels.
        dialog.show();
        String file = dialog.getFile();
        // A cancelled dialog returns a null file name, and nothing is saved.
        if (file == null)
            return;
        String path = dialog.getDirectory();
        if (path == null)
            return;
        // Joins directory and file name with exactly one separator: "/home/u/" with "cfg.txt"
        // gives "/home/u/cfg.txt", and "/home/u" gives the same path.
        if (path.endsWith(System.getProperties().getProperty("file.separator")))
        {
            file = path + file;
        }
        else
        {
            file = path + System.getProperties().getProperty("file.separator") + file;
        }
        if (file == null)
            return;
        // Writing the file is left to the messenger; this method only gathers the path and the
        // configuration text.
        Messenger messenger = ObjectFactory.GetMessenger();
        // Hands SAVECONFIG to the messenger with the full path and the configuration text.
        messenger.HandleEvent(EventCommand.SAVECONFIG, new Object[]{file, ObjectFactory.GetConfiguration()});
    }
    
    void Advanced_Configure_actionPerformed(ActionEvent e)
    {
        doConfiguration_Window();
    }
    
    void ConfigSystemButton_actionPerformed(ActionEvent e)
    {
        doConfiguration_Window();
    }
     
    void GetHelpButton_actionPerformed(ActionEvent e)
    {
        FirmwareHandler.ShowHelp();
    }

    void doConfiguration_Window()
    {
        // The field starts non-null, so this branch rebuilds the window only if the field has been
        // set to null.
        if (configuration == null)
        {
            configuration = new NorvaTecFrame_Configuration();
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension configurationSize = configuration.getSize();
        if (configurationSize.height > screenSize.height)
          configurationSize.height = screenSize.height;
        if (configurationSize.width > screenSize.width)
          configurationSize.width = screenSize.width;
        // Centers the reused configuration window, clamping its size to the screen so its position
        // never goes negative.
        configuration.setLocation((screenSize.width - configurationSize.width) / 2, (screenSize.height - configurationSize.height) / 2);
        configuration.show();
    }

    void doViewSystem_Window()
    {
        // A new system view frame is created on every request, so repeated requests open separate
        // windows, each centered the same way.
        SIISystemViewFrame systemview = new SIISystemViewFrame();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = systemview.getSize();
        if (frameSize.height > screenSize.height)
          frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
          frameSize.width = screenSize.width;
        systemview.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        systemview.show();
    }
    
}
