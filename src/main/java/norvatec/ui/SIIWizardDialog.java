/*
 * Runs a multi-page RAID management wizard inside a dialog, showing one SIIPanel page at a time
 * and ending in one hardware request sent through the Messenger. Welcome.doNext computes which
 * menu rows are enabled from the cards, their RAID sets, free disks and spares. WizardGeneral and
 * the three choosers then set optionGeneral, option and the page sequence Current. SetNext and
 * SetBack move by position in Current, rebuild the page being entered, and skip the controller
 * page when only one card exists. Each operation page keeps its choices in its own fields, and
 * Finish starts run() on a worker thread that reads them and sets hasOperationFinished, which a
 * Swing timer polls.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import norvatec.cp.FirmwareHandler;
import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.Computer;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.RioArrayAssociateDevice;
import norvatec.entity.RioArrayBlockClass;
import norvatec.mp.Messenger;

/**
 * Extends JDialog for the window and implements Runnable so Finish can start a Thread on the
 * dialog itself. The page classes are inner classes, so they read and write the dialog's shared
 * fields, such as option, optionGeneral, Current and the enable arrays, directly.
 */
public class SIIWizardDialog extends javax.swing.JDialog implements Runnable
{
    /**
     * The dialog's content pane, cast to JPanel in the constructor. showDialog, SetNext and
     * SetBack each put a single page into its CENTER, and TransferFocusTable moves focus away from
     * it when Enter is pressed.
     */
    JPanel contentPane;
    
    /**
     * Written by the worker thread at the end of run() and read by the Finish timer on the Swing
     * thread. Declaring it volatile lets the timer see the write without any locking.
     */
    volatile boolean hasOperationFinished = false;    //Whether the current operation finished
	
    /**
     * Every page is created once, together with the dialog, and the sequences below share these
     * instances. A page's fields therefore keep the last choice made on it until its resetParams
     * runs again on the next visit.
     */
    CreateRaid0 createRaid0 = new CreateRaid0();			
	CreateRaid10 createRaid10 = new CreateRaid10();				
	CreateRaid1Dup createRaid1Dup = new CreateRaid1Dup();				
	CreateRaid1NoDup createRaid1NoDup = new CreateRaid1NoDup();				 				
	CreateRaidSpare createRaidSpare = new CreateRaidSpare();
	DelRaid0 delRaid0 = new DelRaid0();
	DelRaid10 delRaid10 = new DelRaid10();
	DelRaid1 delRaid1 = new DelRaid1();	
	Welcome welcome = new Welcome();		
	Finish finish = new Finish();					
		
	/**
	 * SelectArray and RebuildRate work as a pair: RebuildRate.resetParams reads the current rate
	 * of the set stored in selectArray.arrayset, and run() sends that same set with the new rate.
	 */
	SelectArray selectArray = new SelectArray();		
	RebuildRate rebuildRate = new RebuildRate();					
	/**
	 * Holds the chosen card in its card field. Every operation page reads selectController.card in
	 * resetParams, so it must be set before such a page is entered, either by
	 * SelectController.doNext or by the single-card branch of SetNext.
	 */
	SelectController selectController = new SelectController();			
	AddNewMember addNew = new AddNewMember();	
	/**
	 * The main menu page; SetNext checks for this page type to choose between a chooser and the
	 * spare page.
	 */
	WizardGeneral wizardGernal = new WizardGeneral();		
	/**
	 * Each chooser replaces Current with the sequence of the operation picked on it and sets
	 * option to the id that run() handles.
	 */
	CreateChooser cChooser = new CreateChooser();		
	DeleteChooser dChooser = new DeleteChooser();		
	ModifyChooser mChooser = new ModifyChooser();
    
    /**
     * Page sequences for each operation. Every sequence starts with welcome and wizardGernal and
     * ends with finish, so SetNext and SetBack can find pages by position. The spare sequences go
     * from the controller page straight to createRaidSpare, without a chooser.
     */
    SIIPanel[] CSpare   ={welcome, wizardGernal, selectController, createRaidSpare, finish};//create Spare Drive
    /**
     * Holds the same pages as CSpare. For this choice, WizardGeneral.doNext shows only the
     * deselect button and the deselect title on the shared spare page.
     */
    SIIPanel[] DSpare   ={welcome, wizardGernal, selectController, createRaidSpare, finish};//delete Spare Drive
    /**
     * In each chooser sequence the chooser sits at index 2, the controller page at 3 and the
     * operation page at 4. With one card, SetNext therefore jumps from index 2 straight to index
     * 4.
     */
    SIIPanel[] CRaid0   ={welcome, wizardGernal, cChooser, selectController, createRaid0, finish};
    SIIPanel[] CRaid10  ={welcome, wizardGernal, cChooser, selectController, createRaid10, finish};
    SIIPanel[] CRaid1Dup   ={welcome, wizardGernal, cChooser, selectController, createRaid1Dup, finish};
    SIIPanel[] CRaid1NoDup ={welcome, wizardGernal, cChooser, selectController, createRaid1NoDup, finish};
    SIIPanel[] DRaid0   ={welcome, wizardGernal, dChooser, selectController, delRaid0, finish};
    SIIPanel[] DRaid10  ={welcome, wizardGernal, dChooser, selectController, delRaid10, finish};
    SIIPanel[] DRaid1   ={welcome, wizardGernal, dChooser, selectController, delRaid1, finish};
    /**
     * This sequence has one page more than the others: the array is picked on selectArray before
     * rebuildRate reads its current rate.
     */
    SIIPanel[] Rebuild  ={welcome, wizardGernal, mChooser, selectController, selectArray, rebuildRate, finish};
    SIIPanel[] NewMember={welcome, wizardGernal, mChooser, selectController, addNew, finish};
    
    //Interface objects for all the operations
    SIIPanel[][] Operation  = {CSpare, CRaid0, CRaid1Dup, CRaid1NoDup, DRaid0, DRaid1, Rebuild, NewMember, CRaid10, DRaid10};
    
    /**
     * Sequence used before any chooser has picked an operation, and again after a chooser's Back.
     * It holds welcome and wizardGernal at 0 and 1 and the three choosers at 2, 3 and 4. This lets
     * SetNext leave the first two pages and lets SetBack find whichever chooser is shown.
     */
    SIIPanel[] oldCurrent ={welcome, wizardGernal, cChooser, dChooser, mChooser, createRaid0, createRaid1Dup, 
    							createRaid1NoDup, createRaidSpare, delRaid0, delRaid1, selectController, rebuildRate, finish};
    
    //The pointer to current operation objects
    SIIPanel[] Current = oldCurrent;
    
    /**
     * Menu enable flags, 1 for enabled and 0 for greyed out, indexed by row on screen. SetEnabled
     * fills them, each chooser's doNext refuses a row whose flag is 0, and each
     * OptionListCellRenderer greys that row. This array covers the five main rows.
     */
    int[] enableMain   = {0, 0, 0, 0, 0};
    /**
     * Create rows, in the order C_RAID_SET_0, C_RAID_SET_1_DUP, C_RAID_SET_1_NODUP, C_RAID_SET_10.
     */
    int[] enableCreate = {0, 0, 0, 0};  
    /**
     * Delete rows, in the order D_RAID_SET_0, D_RAID_SET_1, D_RAID_SET_10.
     */
    int[] enableDelete = {0, 0, 0};
    /**
     * Modify rows, in the order ADD_NEW_MEMBERS_RAID1, SET_REBUILD_RATE_RAID1.
     */
    int[] enableModify = {0, 0};
    
    //Operation ids handled by run()
    static final int CREATE_RAID0_SET     = 2;
    /**
     * The choosers assign these ids to option, and WizardGeneral uses SELECT_RAID1_SPARE for both
     * spare flows.
     */
    static final int CREATE_RAID1_SET_DUP   = 3;
    /**
     * The ids run from 1 to 10, and each one is handled by exactly one case in run(). No case
     * handles 0, the starting value of option, so run() with option 0 only sets
     * hasOperationFinished.
     */
    static final int CREATE_RAID1_SET_NODUP = 4;
    static final int CREATE_RAID10_SET    = 9;
    static final int DELETE_RAID0_SET     = 5;
    static final int DELETE_RAID1_SET     = 6;
    static final int DELETE_RAID10_SET    = 10;
    static final int SELECT_RAID1_SPARE   = 1;
    static final int SET_REBUILD_RATE     = 7;
    static final int ADD_NEW_MEMBER_TO_RAID = 8;

	/**
	 * Values stored in optionGeneral. The first three equal their row on the main menu, but
	 * WizardGeneral lists C_SPARE_DRIVE in row 3 and D_SPARE_DRIVE in row 4. So in SetEnabled,
	 * enableMain[3] and enableMain[4] are the create-spare and delete-spare rows, not these
	 * constant values.
	 */
	static final int CREATE_RAID_SET    = 0;
	static final int DELETE_RAID_SET    = 1;
	static final int MODIFY_RAID_SET    = 2;
	static final int D_SPARE_DRIVE      = 3;
	static final int C_SPARE_DRIVE		= 4;	//create Spare Drive
	
	/**
	 * Indexes into enableCreate. CreateChooser.options maps each row to the same value, so row
	 * number and constant agree.
	 */
	static final int C_RAID_SET_0       = 0;
	static final int C_RAID_SET_1_DUP   = 1;
	static final int C_RAID_SET_1_NODUP = 2;
	static final int C_RAID_SET_10	    = 3;
	
	/**
	 * Indexes into enableDelete, in the same order as DeleteChooser.options.
	 */
	static final int D_RAID_SET_0       = 0;
	static final int D_RAID_SET_1       = 1;
	static final int D_RAID_SET_10      = 2;
	
	/**
	 * Indexes into enableModify, in the same order as ModifyChooser.options.
	 */
	static final int ADD_NEW_MEMBERS_RAID1  = 0;
	static final int SET_REBUILD_RATE_RAID1 = 1;
	
	/**
	 * Main menu choice, always one of the five constants above. WizardGeneral.doNext writes it.
	 * SetNext reads it to choose the page after the menu, and CreateRaidSpare reads it to choose
	 * which table gets a listener and focus.
	 */
	int optionGeneral   = 0;
	
	//the operationId of operation
	int option = 0;
	
	/**
	 * A JTable in which pressing Enter asks the dialog's content pane to pass keyboard focus to
	 * the next component of the focus cycle. Every table on the wizard pages is one of these.
	 */
	class TransferFocusTable extends JTable
	{
	    public TransferFocusTable()
	    {
	        // The listener reacts only to the Enter key code; every other key is left to JTable's
	        // own handling.
	        this.addKeyListener(
	            new KeyAdapter()
	            {
	                public void keyPressed(KeyEvent e)
	                {
	                	if(e.getKeyCode() == KeyEvent.VK_ENTER)
	                    {
                	        contentPane.transferFocus();
	                    }
	                }
	            });
	    }
	}
	
	/**
	 * Sends the one hardware request that matches option, built from the fields of the page that
	 * collected it. It runs on the worker thread from Finish.doNext, after every page of the
	 * sequence has been passed, so those fields hold the final choices. In the create and delete
	 * requests, the first Integer is a type code fixed per case.
	 */
	public void run()
	{
	    // The messenger is looked up on the worker thread each time run() executes.
	    Messenger messenger = ObjectFactory.GetMessenger();
	    switch (option)
	    {
	        //The selected parameters of Spare Drive has already been set outside
	        case SELECT_RAID1_SPARE:
	            // sparedev holds the disks listed as spares when Next was pressed. deselected
	            // holds the disks taken off the spare list.
	            messenger.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_CREATE_SPARE,
	                                    new Object[] {createRaidSpare.sparedev, new ArrayList(createRaidSpare.deselected)});
	            break;
	        // The stripe value sent is the combo-box index stored by CreateRaid0.doNext, not a
	        // size. The default entry "64K" is therefore sent as 4.
	        case CREATE_RAID0_SET:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY,
	                new Object[]{new Integer(0), createRaid0.selected, new Integer(createRaid0.stripesize)});
	            break;
	        // Both RAID1 creates send a type code, then the source device, then the target device
	        // chosen on their page. The two cases differ only in the code, 1 or 2.
	        case CREATE_RAID1_SET_DUP:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY,
	                new Object[]{new Integer(1), createRaid1Dup.source, createRaid1Dup.target});
	            break;
	        case CREATE_RAID1_SET_NODUP:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY,
	                new Object[]{new Integer(2), createRaid1NoDup.source, createRaid1NoDup.target});
	            break;
	        // Each delete sends a type code and the RAIDArraySet chosen on the delete page; that
	        // page's doNext does not advance while the set is null. The codes 0, 1 and 2 cover
	        // RAID0, RAID1 and RAID10.
	        case DELETE_RAID0_SET:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY,
	                new Object[]{new Integer(0), delRaid0.arrayset});
	            break;
	        case DELETE_RAID1_SET:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY,
	                new Object[]{new Integer(1), delRaid1.arrayset});
	            break;                
	        // The rate goes first, as a Byte holding 0 to 100 from the slider, followed by the set
	        // chosen on SelectArray.
	        case SET_REBUILD_RATE:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_REBUILD_RATE,
	                new Object[]{new Byte(rebuildRate.rate), selectArray.arrayset});
	            break;                                
	        // Sends the set and the device stored by AddNewMember's listeners; its doNext refuses
	        // to advance while either one is null.
	        case ADD_NEW_MEMBER_TO_RAID:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_ADD_MEMBER,
	                new Object[]{addNew.arrayset, addNew.device});
	            break;
	        // Sends type code 3, the two source disks, the two target disks and the stripe index.
	        // CreateRaid10.doNext makes sure both lists hold exactly two disks.
	        case CREATE_RAID10_SET:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY,
	                new Object[]{new Integer(3), createRaid10.sourcedisks, createRaid10.destdisks, new Integer(createRaid10.stripesize)});
	            break;
	        case DELETE_RAID10_SET:
	            messenger.SetupHardware(
	                FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY,
	                new Object[]{new Integer(2), delRaid10.arrayset});
	            break;
	        default:
	    }

	    // Set after the request call has returned, whichever case ran, so the Finish timer sees
	    // completion only after SetupHardware is done.
	    hasOperationFinished = true;
	}	
	
    /**
     * Lists the members of the selected set in the lower table of a delete or select-array page;
     * null leaves it empty. A member with no matching device is skipped.
     */
    static void listMembers(DefaultTableModel model, DeviceClass[] members)
    {
        // Old rows are removed first, so selecting another set replaces the member list instead of
        // adding to it.
        model.setRowCount(0);
        for (int k = 0; members != null && k < members.length; k++)
        {
            if (members[k] != null)
            {
                // Columns match model2 on the delete and select pages: location, disk name,
                // capacity.
                model.addRow(new String[] { members[k].GetLocation(), members[k].GetDiskName(), members[k].GetCapacity() });
            }
        }
    }

	/**
	 * Applied to every data table on the wizard pages. One renderer instance is shared by all
	 * columns of the given table.
	 */
	public static void setSingleSelectionColor(JTable table)
    {
        // selection is painted without the focus border
        TableCellRenderer render = new DefaultTableCellRenderer() 
        {
            public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int col)
            {
                return super.getTableCellRendererComponent(table, value, isSelected, false, 
                    row, col);
            }
        };
        
        // The renderer is registered per column class. DefaultTableModel reports Object for every
        // column, so on these tables each pass registers it again for Object.
        for (int i = table.getColumnCount()-1; i >= 0; i--)
        {
            table.setDefaultRenderer(table.getColumnClass(i), render);
        }
    }
    
    /**
     * Page that picks a set to grow and a disk to add to it; run() sends arrayset and device with
     * IOCTL_CMD_RIO_ADD_MEMBER. Next is enabled only while both tables have a selected row, and
     * either listener clears its own field when that condition fails.
     */
    class AddNewMember extends SIIPanel
    {
        JLabel Title1;
        JLabel Title2;
        JTable Raid;
        JTable Member;
        DefaultTableModel model1;
        DefaultTableModel model2;
        /**
         * sets is the row source of the set table and devices of the device table: row i of each
         * table is element i of its list. Both listeners rely on this when they map a selected row
         * back to an object.
         */
        ArrayList sets;
        RAIDArraySet arrayset;
        DeviceClass device;
        Vector devices;
        
        /**
         * Kept in fields so resetParams can detach them while it rebuilds the tables and attach
         * them again once every row exists.
         */
        ListSelectionListener raidSelectListener;
        ListSelectionListener memberSelectListener;
        
        public AddNewMember()
        {
            Title1 = new JLabel(ObjectFactory.getString("ADD_NEW_MEMBER_TITLE1"));
            Title2 = new JLabel(ObjectFactory.getString("ADD_NEW_MEMBER_TITLE2"));
            Raid   = new TransferFocusTable();
            Member = new TransferFocusTable();
            model1 = new DefaultTableModel(
                new String[]
                {
                    ObjectFactory.getString("RAID_TYPE"), 
                    ObjectFactory.getString("RAID_MODEL"), 
                    ObjectFactory.getString("RAID_CAPACITY")
                }, 0);
            model2 = new DefaultTableModel(
                new String[]
                {
                    ObjectFactory.getString("DEVICE_LOCATION"), 
                    ObjectFactory.getString("DEVICE_MODEL"),
                    ObjectFactory.getString("DEVICE_CAPACITY")
                }, 0);
            sets = new ArrayList();
            devices = new Vector();
            
            // Runs on each selection change in the set table. When either table lacks a selection,
            // Next is disabled and arrayset cleared, but the lines after that still store the set
            // at the selected row if one exists.
            raidSelectListener = new ListSelectionListener()
            {

                public void valueChanged(ListSelectionEvent e)
                {
                    if (Raid.getSelectedRowCount() > 0 && Member.getSelectedRowCount() > 0)
                    {
                        Next.setEnabled(true);
                    }
                    else
                    {
                        arrayset = null;
                        Next.setEnabled(false);
                    }                        
                    int idx = Raid.getSelectedRow();
                    // An index outside sets, including -1 for no selection, leaves arrayset as the
                    // branch above set it.
                    if (idx < 0 || idx >= sets.size())
                    {
                        return;
                    }
                    arrayset = (RAIDArraySet)sets.get(idx);
                }
            };
            
            // Mirror of raidSelectListener for the device table: the same Next rule, but it stores
            // or clears device instead of arrayset.
            memberSelectListener = new ListSelectionListener()
            {

                public void valueChanged(ListSelectionEvent e)
                {
                    if (Raid.getSelectedRowCount() > 0 && Member.getSelectedRowCount() > 0)
                    {
                        Next.setEnabled(true);
                    }
                    else
                    {
                        device = null;
                        Next.setEnabled(false);
                    }
                    
                    // Row i of the device table is element i of devices, because resetParams fills
                    // both in the same loop order.
                    int idx = Member.getSelectedRow();
                    if (idx < 0 || idx >= devices.size())
                    {
                        return;
                    }
                    device = (DeviceClass)devices.elementAt(idx);
                }
            };
            
            // An exception from jbInit is printed and construction goes on, leaving the page as
            // far as it got.
            try
            {
                jbInit();                
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        /**
         * The page stays until the listeners have stored both a set and a disk.
         */
        void doNext()
        {
            if (arrayset == null || device == null)
            {
                return;
            }
            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void setFocus()
        {
            Raid.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        /**
         * Builds two titled tables stacked vertically, the set table above the device table. Both
         * tables use single selection, so getSelectedRow is the only row each listener needs to
         * read.
         */
        void AddDetail(JPanel panel)
        {
            Title1.setAlignmentX(JLabel.LEFT);
            Title2.setAlignmentX(JLabel.LEFT);
            // Several pages remove Cushion from ContentPanel in AddDetail; CreateRaidSpare fills
            // it with its buttons instead.
            ContentPanel.remove(Cushion);
            
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(15));
            JPanel p1 = new JPanel();
            p1.setLayout(new BorderLayout());
            p1.add(Title1, BorderLayout.WEST);
            vbox.add(p1);
            Raid.setModel(model1);
            Member.setModel(model2);
             
            setSingleSelectionColor(Raid);
            setSingleSelectionColor(Member);
            
            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Raid);
            vbox.add(s1);
            vbox.add(Box.createVerticalStrut(15));
            JPanel p2 = new JPanel();
            p2.setLayout(new BorderLayout());
            p2.add(Title2, BorderLayout.WEST);
            vbox.add(p2);
            JScrollPane s2 = new JScrollPane();
            s2.getViewport().add(Member);
            vbox.add(s2);
            vbox.add(Box.createVerticalStrut(20));
            panel.add(vbox, BorderLayout.CENTER);
            
            Raid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            Member.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("ADD_NEW_MEMBER_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("ADD_NEW_MEMBER_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        /**
         * Cancel on any page disposes the whole dialog, not just the page.
         */
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds both tables from selectController.card on every visit. Listeners are detached
         * first and attached again only after all rows exist. Then row 0 is selected in each
         * table, so the listeners store the first listed set and disk.
         */
        void resetParams()
        {
            devices.clear();
            sets.clear();
            arrayset = null;
            device = null;
            
            // getDataVector returns the model's live row storage, so clearing it empties the table
            // without firing a removal event.
            model1.getDataVector().clear();
            model2.getDataVector().clear();
            // Detaching here keeps the clearing and refilling below from reaching the listeners.
            Raid.getSelectionModel().removeListSelectionListener(raidSelectListener);
            Member.getSelectionModel().removeListSelectionListener(memberSelectListener);
            
            
            // The card must already be set, by SelectController.doNext or by the single-card
            // branch of SetNext.
            CardClass c = selectController.card;
            ArrayList tmp = c.GetRAIDSet();
            ListIterator it = tmp.listIterator();
            RAIDArraySet r;
            while (it.hasNext())
            {
                r = (RAIDArraySet)it.next();
                if ((r.getRaidType() == "Mirrored Set" && r.getMemberCount().equals("1"))
                    || (r.getRaidType() == "Mirrored Striped Set"))
                {
                    sets.add(r);
                }
            }
            // When no set qualifies, both tables stay empty and the listeners stay detached.
            // doNext then cannot advance, because arrayset is null.
            if (sets.size() == 0)
            {
                return;
            }
            
            // devices starts as every device on the card. The loop below passes each member index
            // of every RAID set on the card to seiveRioMember, not only the sets kept in sets.
            devices.addAll(c.GetDevices());
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            
            // tmp is the card's full RAID set list, so sets that are not offered on this page
            // still take part in the device filtering.
            for (int j = 0; j < tmp.size(); j++)
            {
                array = (RAIDArraySet)tmp.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        seiveRioMember(devices, index);
                    }
                }
            }

            // Row j of the set table describes sets[j], so a selected row index can be used
            // directly on sets.
            RAIDArraySet ary;
            for (int j = 0; j < sets.size(); j++)
            {
                ary = (RAIDArraySet)sets.get(j);
                String[] val1 =
                {
                    ary.getRaidType(), ary.GetMode(), ary.getCapacity()
                };
                model1.addRow(val1);
            }

            // The device rows are added in devices order, keeping the row-to-element match that
            // memberSelectListener relies on.
            DeviceClass d;
            for (int i = 0; i < devices.size(); i++)
            {
                d = (DeviceClass)devices.elementAt(i);
                String[] val =
                {
                    d.GetLocation(), d.GetDiskName(), d.GetCapacity()
                };
                model2.addRow(val);
            }
            
            // Trace of the selections below. Selecting row 0 in the set table first runs
            // raidSelectListener while the device table has nothing selected. That disables Next,
            // clears arrayset, and then sets arrayset to sets[0]. Selecting row 0 in the device
            // table then finds both tables selected, enables Next and stores devices[0].
            Raid.getSelectionModel().addListSelectionListener(raidSelectListener);
            Member.getSelectionModel().addListSelectionListener(memberSelectListener);
            Raid.setRowSelectionInterval(0, 0);
            Member.setRowSelectionInterval(0, 0);
        }
    }
    
    /**
     * Base constructor; pages are not added here. The first page arrives through showDialog, and
     * later ones through SetNext and SetBack.
     */
    public SIIWizardDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // pack() runs while the content pane is still empty; the window is not resizable after
        // this.
        pack();
        this.setResizable(false);
        // The pane is cast to JPanel and given a BorderLayout, so each page can be placed in
        // CENTER and replaced as a whole.
        contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(new BorderLayout());
    }
    
    /**
     * Only welcome is added here; every later page enters through SetNext. When the dialog was
     * built with modal true, show() returns only after the dialog closes.
     */
    public void showDialog()
    {
        contentPane.add(welcome, BorderLayout.CENTER);
        show();
    }
    
    /**
     * No owner frame, an empty title, and not modal.
     */
    public SIIWizardDialog()
    {
        this(null, "", false);
    }
    /**
     * Moves from panel to the page after it in Current. After the menu, optionGeneral decides the
     * next page: a chooser for create, delete or modify, or the next entry for the two spare
     * choices, whose Current WizardGeneral.doNext has already switched. The page that is entered
     * is always reset before it is shown.
     */
    void SetNext(SIIPanel panel)
    {
        int i, count = Current.length;
        for (i = 0; i < count-1; i++)
        {
            if (Current[i] == panel)
            {
                break;
            }
        }
        // i reaches count-1 both when panel was not found and when panel is the last page, so
        // neither case changes the dialog.
        if (i == count - 1)
        {
            return;
        }
        SIIPanel p = Current[i];
        // Only the menu page branches here; every other page simply goes to the next entry.
        if (p instanceof WizardGeneral)
        {
            switch (optionGeneral)
            {
                case CREATE_RAID_SET:
                    p = cChooser;
                    break;
                case DELETE_RAID_SET:
                    p = dChooser;
                    break;
                case MODIFY_RAID_SET:
                    p = mChooser;
                    break;
                case C_SPARE_DRIVE:
                    p = Current[i+1];
                    break;
                case D_SPARE_DRIVE:
                    p = Current[i+1];
                    break;
            }
        }
        else
        {
            p = Current[i+1];
        }
        // With exactly one card, the controller page is skipped: its card is set to that card and
        // the page two places after panel is used. Example: in CRaid0, cChooser is at index 2, so
        // Current[3] is selectController and Current[4], createRaid0, is shown.
        if (p instanceof SelectController)
        {
            ArrayList cards = ObjectFactory.QueryComputer().GetCards();
            if (cards.size() == 1)
            {
                selectController.card = (CardClass)cards.get(0);
                p = Current[i+2];
            }
        }
        // The page rebuilds its data before it appears, so each visit starts from a fresh reading
        // of the card.
        p.resetParams();
        contentPane.removeAll();
        contentPane.add(p, BorderLayout.CENTER);
        // Hiding and showing the pane makes Swing lay out and paint the newly added page.
        contentPane.setVisible(false);
        contentPane.setVisible(true);
        // Focus is requested only after the page is inside the visible pane.
        p.setFocus();
    }
    
    /**
     * Moves from panel to the page before it in Current. A chooser always returns to wizardGernal;
     * any other page goes to the previous entry, skipping the controller page when one card
     * exists. Example: from createRaid0 at index 4 of CRaid0 with one card, Current[3] is
     * selectController, so Current[2], cChooser, is shown.
     */
    void SetBack(SIIPanel panel)
    {
        int i, count = Current.length;
        for (i = count-1; i > 0; i--)
        {
            if (Current[i] == panel)
            {
                break;
            }
        }
        // The search stops at index 1, so panel at index 0 (welcome) and a panel missing from
        // Current both return here without change.
        if (i == 0)
        {
            return ;
        }
        SIIPanel p = Current[i];
        if (p instanceof CreateChooser)
        {
            p = wizardGernal;
        }
        else if (p instanceof DeleteChooser)
        {
            p = wizardGernal;
        }
        else if (p instanceof ModifyChooser)
        {
            p = wizardGernal;
        }
        else
        {
            // Two steps back with one card: the controller page is skipped the same way SetNext
            // skips it going forward.
            p = Current[i-1];
            if (p instanceof SelectController)
            {
                ArrayList cards = ObjectFactory.QueryComputer().GetCards();
                if (cards.size() == 1)
                {
                    selectController.card = (CardClass)cards.get(0);
                    p = Current[i-2];
                }
            }
        }
        // Going back also runs resetParams, so the earlier page is rebuilt and its previous
        // choices are not restored.
        p.resetParams();
        contentPane.removeAll();
        contentPane.add(p, BorderLayout.CENTER);
        contentPane.setVisible(false);
        contentPane.setVisible(true);
        p.setFocus();
    }
    
    /**
     * Sets every flag in the four arrays to 0, greying every row, before SetEnabled turns on the
     * rows that apply.
     */
    private void InitEnabled()
    {
        int i = 0;
        for (i = 0; i < enableMain.length; i++)
        {
            enableMain[i] = 0;
        }
        for (i = 0; i < enableCreate.length; i++)
        {
            enableCreate[i] = 0;
        }
        for (i = 0; i < enableDelete.length; i++)
        {
            enableDelete[i] = 0;
        }
        for (i = 0; i < enableModify.length; i++)
        {
            enableModify[i] = 0;
        }
    }
    /**
     * True when index appears in the card's spare index list; a null list gives false. The scan is
     * linear, so a card with n spares costs up to n comparisons per call.
     */
    private boolean isSpare(int index, CardClass c)
    {
        int[] spares = c.getSpareDevIndex();
        if (spares != null)
        {
            for (int j = 0; j < spares.length; j++)
            {
                if (index == spares[j])
                {
                    return true;
                }
            }
        }
        else
        {
            return false;
        }
        return false;
    }    
    /**
     * Recomputes all menu flags from the current state of every card. For each card it records the
     * RAID sets and the free disks, meaning devices that RioArrayAssociateDevice does not tie to
     * an array and that are not spares. The flags are then derived from those per-card lists, as
     * the steps below describe.
     */
    private void SetEnabled()
    {
        Computer computer = ObjectFactory.QueryComputer();
        RioArrayAssociateDevice rioad = RioArrayAssociateDevice.getInstance();
        
        // rioLists and diskList are filled at index cardCount, so entry i of each belongs to
        // cards.get(i). The per-card pass further down depends on this pairing.
        ArrayList cards = computer.GetCards();
        ArrayList rioLists = new ArrayList();
        ArrayList diskList = new ArrayList();
        int cardCount = 0;
        int devIdx = 0;
        ListIterator it;
        CardClass card;
        
        it = cards.listIterator();
        while (it.hasNext())
        {
            card = (CardClass)it.next();
            ArrayList rios = card.GetRAIDSet();
            rioLists.add(cardCount, rios);
            
            card.getSpareDevIndex();

            ArrayList disks = card.GetDevices();
            ArrayList newdisks = new ArrayList();
            ListIterator it1 = disks.listIterator();
            while (it1.hasNext())
            {
                DeviceClass dev = (DeviceClass)it1.next();
                // A device that is already part of an array is not free.
                if (rioad.QueryArray(dev) != null)
                {
                    continue;
                }
                
                // A spare is not free either, so it cannot be offered for a new set or a new
                // spare.
                if (isSpare(dev.DeviceIndex, card))
                {
                    continue;
                }
                newdisks.add(dev);
            }
            diskList.add(cardCount, newdisks);
            cardCount++;
        }
        // The flags are cleared only after the lists are built. With no cards every flag stays 0,
        // every row is greyed, and the menu's doNext refuses every row.
        InitEnabled();
        if (cards.size() == 0)
        {
            return;
        }

        // Create needs two free disks on a single card. Example: cards with 1 and 3 free disks
        // enable create, because the second card alone has at least 2.
        it = diskList.listIterator();
        while (it.hasNext())
        {
            ArrayList disks = (ArrayList)it.next();
            if (disks.size() >= 2)
            {
                enableMain[CREATE_RAID_SET] = 1;
                break;
            }
        }

        // Any card with at least one RAID set enables the delete row.
        it = rioLists.listIterator();
        while (it.hasNext())
        {
            ArrayList rios = (ArrayList)it.next();
            if (rios.size() != 0)
            {
                enableMain[DELETE_RAID_SET] = 1;
                break;
            }
        }
        
        //if there is one Spare Drive at least, the Delete option is enabled
        it = cards.listIterator();
        while (it.hasNext())
        {
            CardClass card1 = (CardClass)it.next();
            int[] SpareDevs = card1.getSpareDevIndex();
            if (SpareDevs != null && SpareDevs.length != 0)
            {
                enableMain[DELETE_RAID_SET] = 1;
                break;
            }
        }

        // foundset records whether the type test below passed for any set on any card. The inner
        // break ends the current card and the outer break ends the whole scan.
        boolean foundset = false;
        int cardidx = 0;
        it = rioLists.listIterator();

        while (it.hasNext())
        {
            ArrayList rios = (ArrayList)it.next();
            ListIterator it1 = rios.listIterator();
            while (it1.hasNext())
            {
                RAIDArraySet rioset = (RAIDArraySet)it1.next();
                if (rioset.getRaidType() == "Mirrored Set" ||  rioset.getRaidType() == "Mirrored Striped Set")
                {
                    foundset = true;
                    break;
                }
            }
            if (foundset)
            {
                break;
            }
        }
        if (foundset)
        {
            //modify raid 1 array members set rebuild rate    
            enableModify[SET_REBUILD_RATE_RAID1] = 1;
        }
        // Per-card pass for the create-spare row and the add-member row. Each card is paired with
        // its own sets and free disks through the shared index.
        for (cardidx = 0; cardidx < cards.size(); cardidx++)
        {
            card = (CardClass)cards.get(cardidx);
            ArrayList rios = (ArrayList)rioLists.get(cardidx);
            ArrayList disks = (ArrayList)diskList.get(cardidx);
            it = rios.listIterator();

            while (it.hasNext())
            {
                RAIDArraySet rioset = (RAIDArraySet)it.next();
                ArrayList tmpdisks = rioset.GetDevices();

                int[] SpareDevs = card.getSpareDevIndex();
                if (rioset.getRaidType() == "Mirrored Set")
                {
                    // With free disks on this card, the create-spare row (row 3, C_SPARE_DRIVE) is
                    // enabled. The add-member row additionally needs the set to report fewer than
                    // 2 devices.
                    if (disks.size() != 0)
                    {
                        //free disks left: a spare drive can be created
                        enableMain[3] = 1;
                        if (tmpdisks.size() < 2)
                        {
                            //modify raid 1 array members set add new members
                            enableModify[ADD_NEW_MEMBERS_RAID1] = 1;
                                    
                        }
                    }
                    else
                    {
                        // Without free disks, add-member is still enabled when this card has
                        // spares and the set reports fewer than 2 devices.
                        if (SpareDevs != null && SpareDevs.length != 0 && tmpdisks.size() < 2)
                        {
                            //modify raid 1 array add new mumbers
                            enableModify[ADD_NEW_MEMBERS_RAID1] = 1;
                        }
                    }
                }
                else if (rioset.getRaidType() == "Mirrored Striped Set")
                {
                   // Same rule with a limit of 4 devices. Example: a set reporting 3 devices on a
                   // card with one free disk enables both the create-spare row and the add-member
                   // row.
                   if (disks.size() != 0)
                   {
                       enableMain[3] = 1;
                       //add new member
                       if (tmpdisks.size() < 4)
                       {
                           enableModify[ADD_NEW_MEMBERS_RAID1] = 1;
                       }
                   }
                   else
                   {
                       // Without free disks, spares on the card together with fewer than 4 devices
                       // still allow adding a member.
                       if (SpareDevs != null && SpareDevs.length != 0 && tmpdisks.size() < 4)
                       {
                           //add new member
                           enableModify[ADD_NEW_MEMBERS_RAID1] = 1;
                       }
                   }
                }


            }
        }
        // The modify row is enabled when at least one of its two sub-rows is.
        for (int i = 0; i < enableModify.length; i++)
        {
            if (enableModify[i] == 1)
            {
                enableMain[MODIFY_RAID_SET] = 1;
                break;
            }
        }

        // The create sub-rows are checked only when the create row itself is enabled. The three
        // two-disk types need 2 free disks on one card.
        if (enableMain[CREATE_RAID_SET] == 1)
        {
            it = diskList.listIterator();
            while (it.hasNext())
            {
                ArrayList disks = (ArrayList)it.next();
                if (disks.size() >= 2)
                {
                    enableCreate[C_RAID_SET_0] = 1;
                    enableCreate[C_RAID_SET_1_DUP] = 1;
                    enableCreate[C_RAID_SET_1_NODUP] = 1;
                    break;
                }
            }
            // RAID10 needs 4 free disks on one card. Example: cards with 2 and 2 free disks enable
            // only the first three create rows.
            it = diskList.listIterator();
            while (it.hasNext())
            {
                ArrayList disks = (ArrayList)it.next();
                if (disks.size() >= 4)
                {
                    enableCreate[C_RAID_SET_10] = 1;
                    break;
                }
            }
        }


        // Delete sub-rows, checked only when the delete row is enabled. Each flag records whether
        // the matching type test passed for some set on some card.
        boolean foundset0 = false;
        boolean foundset1 = false;
        boolean foundset10 = false;
        
        if (enableMain[DELETE_RAID_SET] == 1)
        {
            it = rioLists.listIterator();
            while (it.hasNext())
            {
                ArrayList rios = (ArrayList)it.next();
                ListIterator it1 = rios.listIterator();
                while (it1.hasNext())
                {
                    RAIDArraySet rioset = (RAIDArraySet)it1.next();
                    if (rioset.getRaidType() == "Striped Set")
                    {
                        foundset0 = true;
                        // continue skips the remaining tests once one type has matched for this
                        // set.
                        continue;
                    }
                    if (rioset.getRaidType() == "Mirrored Set")
                    {
                        foundset1 = true;
                        continue;
                    }
                    if (rioset.getRaidType() == "Mirrored Striped Set")
                    {
                        foundset10 = true;
                    }
                }
            }
            if (foundset0)
            {
                enableDelete[D_RAID_SET_0] = 1;
            }
            if (foundset1)
            {
                enableDelete[D_RAID_SET_1] = 1;
            }
            if (foundset10)
            {
                enableDelete[D_RAID_SET_10] = 1;
            }
            //spare drives exist: they can be deleted
            it = cards.listIterator();
            while (it.hasNext())
            {
                CardClass card1 = (CardClass)it.next();
                int[] SpareDevs = card1.getSpareDevIndex();
                if (SpareDevs != null && SpareDevs.length != 0)
                {
                    // Row 4 of the main menu holds D_SPARE_DRIVE (see the constants), so this
                    // enables the delete-spare row. It is reached only inside the delete block,
                    // which any spare alone already enables.
                    enableMain[4] = 1;
                    break;
                }
            }
        }
    }
    
    //The class of dialog for creating Raid0 operation
    class CreateRaid0 extends SIIPanel
    {
        JLabel SubTitle;
        JLabel TableTitle;
        JTable Table;
        JLabel StripeSize;
        JComboBox SizeList;
        JLabel Size;
        JLabel SetSize;
        JPanel InfoPanel;
        
        /**
         * members is the row source of the table, so row i is members[i]. selected collects the
         * rows chosen when Next is pressed, and run() sends it.
         */
        Vector members;
        Vector selected;
        /**
         * Index into SizeList, 0 to 5, not a byte count; run() sends the index itself.
         */
        int stripesize;
        
        ListSelectionListener selectListener;
        
        public CreateRaid0()
        {
            TableTitle = new JLabel();
            Table = new TransferFocusTable();
            StripeSize = new JLabel();
            SizeList = new JComboBox(new String[]{"4K", "8K", "16K", "32K", "64K", "128K"});
            Size  = new JLabel();
            SetSize = new JLabel();
            InfoPanel = new JPanel();
            members = new Vector();
            selected = new Vector();
            
            // Next is enabled only while at least two rows are selected. The table keeps JTable's
            // default multiple-interval selection, so any number of disks can be chosen.
            selectListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (Table.getSelectedRowCount() < 2)
                    {
                        Next.setEnabled(false);
                    }
                    else
                    {
                        Next.setEnabled(true);
                    }
                }
            };
            
            try
            {
                jbInit();                
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        /**
         * Copies the selected rows into selected in table order. Example: selecting rows 0 and 2
         * adds members[0] and then members[2].
         */
        void doNext()
        {
            int[] rows = Table.getSelectedRows();
            for (int i = 0; i < rows.length; i++)
            {
                selected.add(members.elementAt(rows[i]));
            }
            // -1 means nothing is chosen in the combo box; the page then stays.
            stripesize = SizeList.getSelectedIndex();
            if (stripesize < 0)
            {
                return;
            }
            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void setFocus()
        {
            Table.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        /**
         * Lays out the disk table, the stripe-size combo, the size labels and an info panel in a
         * grid bag.
         */
        void AddDetail(JPanel panel)
        {
            TableTitle.setText(ObjectFactory.getString("CREATE_RAID0_TITLE1"));
            // A TransferFocusTable built with no arguments gets the DefaultTableModel that JTable
            // creates by default, so this cast holds. The three columns are added here.
            DefaultTableModel model = (DefaultTableModel)Table.getModel();
            model.addColumn(ObjectFactory.getString("DEVICE_LOCATION"));
            model.addColumn(ObjectFactory.getString("DEVICE_MODEL"));
            model.addColumn(ObjectFactory.getString("DEVICE_CAPACITY"));
            Table.setShowHorizontalLines(true);
            Table.setShowVerticalLines(true);
            Table.setRowSelectionAllowed(true);
            Table.setBackground(Color.white);
            setSingleSelectionColor(Table);
            
            StripeSize.setText(ObjectFactory.getString("CREATE_RAID0_SIZE_TITLE1"));
            Size.setText(ObjectFactory.getString("CREATE_RAID0_SIZE_TITLE2"));
            
            JPanel p1 = new JPanel();
            p1.setLayout(new GridLayout(2, 1));
            p1.add(new JLabel(ObjectFactory.getString("CREATE_RAID0_LABEL1")));
            p1.add(new JLabel(ObjectFactory.getString("CREATE_RAID0_LABEL2")));
            
            InfoPanel.setLayout(new BorderLayout());
            InfoPanel.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/info.jpg"))), BorderLayout.WEST);
            InfoPanel.add(p1, BorderLayout.CENTER);
            
            panel.setLayout(new GridBagLayout());
            
            addToGridBag(panel, TableTitle, 0, 0, 0, 
                    1, 1.0, 0.0);
            
            Box hbox1 = new Box(BoxLayout.X_AXIS);
            hbox1.add(Box.createHorizontalStrut(10));
            JScrollPane scroll = new JScrollPane();
            scroll.getViewport().add(Table);
            hbox1.add(scroll);
            hbox1.add(Box.createHorizontalStrut(10));
            JPanel tmp = new JPanel();
            tmp.setLayout(new BorderLayout());
            tmp.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
            tmp.add(hbox1, BorderLayout.CENTER);
            tmp.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
            addToGridBag(panel, tmp, 0, 1, 0, 
                    7, 1.0, 1.0);
            
            JPanel tmp2 = new JPanel();
            tmp2.setLayout(new GridLayout(3, 1));
            tmp2.add(Box.createVerticalStrut(1));
            Box vbox2 = new Box(BoxLayout.Y_AXIS);
            Box hbox2 = new Box(BoxLayout.X_AXIS);
            hbox2.add(StripeSize);
            hbox2.add(Box.createHorizontalStrut(10));
            hbox2.add(SizeList);
            hbox2.add(Box.createHorizontalStrut(180));
            tmp2.add(hbox2);
            Box hbox3 = new Box(BoxLayout.X_AXIS);
            hbox3.add(Size);
            hbox3.add(Box.createHorizontalStrut(10));
            hbox3.add(SetSize);
            hbox3.add(Box.createHorizontalStrut(180));
            tmp2.add(hbox3);
            addToGridBag(panel, tmp2, 0, 8, 0, 
                    2, 1.0, 0.0);
            
            JPanel tmp5 = new JPanel();
            tmp5.setLayout(new BorderLayout());
            tmp5.add(InfoPanel, BorderLayout.CENTER);
            tmp5.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
            addToGridBag(panel, tmp5, 0, 10, 0, 
                    3, 1.0, 1.0);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("CREATE_RAID0_MAIN_TITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            SubTitle = new JLabel(ObjectFactory.getString("CREATE_RAID0_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            SubTitle.setFont(f2);
            SubTitle.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(SubTitle);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds the list of free disks on the chosen card: all devices of all channels, minus
         * spares, then each member index of every RAID set on the card is passed to
         * seiveRioMember. The listener is detached while rows change. It is attached again before
         * the default stripe size is selected and the selection cleared, so Next ends disabled.
         */
        void resetParams()
        {
            members.clear();
            // selected is emptied here, so disks chosen on an earlier visit are not sent again.
            selected.clear();
            
            ((DefaultTableModel)Table.getModel()).getDataVector().clear();
            Table.getSelectionModel().removeListSelectionListener(selectListener);
            
            
            CardClass c = SIIWizardDialog.this.selectController.card;
            ArrayList chan = c.GetChannels();
            
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                members.addAll(devs);
            }
            
            //get free devices
            DeviceClass d;
            // Walks backwards, so removing an element does not shift elements that are still to be
            // visited.
            for (int i = members.size()-1; i > -1; i--)
            {
                d = (DeviceClass)members.elementAt(i);
                if (SIIWizardDialog.this.isSpare(d.DeviceIndex,c))
                {
                    members.remove(members.indexOf(d));
                }	            	
            }
            
            
            // Every set's array block is read; a set without a block adds nothing to the
            // filtering.
            ArrayList sets = c.GetRAIDSet();
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        seiveRioMember(members, index);
                    }
                }
            }
            
            // With no free disk, the subtitle turns red with an error text, the table stays empty
            // and the listener stays detached.
            if (members.size() == 0)
            {
                SubTitle.setText(ObjectFactory.getString("CREATE_RAID0_ERROR1"));
                SubTitle.setForeground(Color.red);
                return;
            }
            SubTitle.setText(ObjectFactory.getString("CREATE_RAID0_SUBTITLE"));
            SubTitle.setForeground(Color.black);
            
            DefaultTableModel model = (DefaultTableModel)Table.getModel();
            DeviceClass dc;
            String[] val;
            for (int k = 0; k < members.size(); k++)
            {
                dc = (DeviceClass)members.elementAt(k);
                val = new String[] {dc.GetLocation(), dc.GetDiskName(), dc.GetCapacity()};
                model.addRow(val);
            }
            SetSize.setText("");
            Table.getSelectionModel().addListSelectionListener(selectListener);
            // Index 4 selects "64K" from SizeList's six entries.
            SizeList.setSelectedIndex(4);
            // The listener is attached again by now, so clearing the selection reaches it with no
            // rows selected; Next is then disabled explicitly.
            Table.clearSelection();
            Next.setEnabled(false);
        }
    }
    
    /**
     * Page for a RAID10 set built from exactly two source disks and two target disks, each moved
     * out of the disk table with buttons. checkAndSetRaidSize enables Next only when both lists
     * hold two rows, and doNext checks the same counts again.
     */
    class CreateRaid10 extends SIIPanel
    {
	    JLabel Subtitle;
	    JPanel TopPanel;
	    JPanel BottomPanel;
	    JPanel SourcePanel;
	    JPanel DestPanel;
	    ImageIcon icon1;
	    ImageIcon icon2;
	    JButton AddSourceBtn;
	    JButton DelSourceBtn;
	    JButton AddTargetBtn;
	    JButton DelTargetBtn;
	    JTable disks;
	    JTable source;
	    JTable target;
	    JLabel StripeSize;
        JComboBox SizeList;
     
        TitledBorder titledBorder1;
        TitledBorder titledBorder2;
        
        DefaultTableModel model1;
        DefaultTableModel model2;
        DefaultTableModel model3;
        /**
         * alldisks is the row source of the disk table. sourcedisks and destdisks match model2 and
         * model3 row for row, which lets the delete buttons remove the same index from both.
         */
        Vector alldisks;
        Vector sourcedisks;
        Vector destdisks;
        int stripesize;

        JLabel raidSizeTitle;
        JLabel raidSize;
        
        JPanel pnlWarning;

        /**
         * Smallest capacity, in the units of the capacity text, among all disks listed in the disk
         * table. It stays 0 until resetParams has read a disk.
         */
        int minSize;
        
	    public CreateRaid10()
	    {
	        Subtitle = new JLabel(ObjectFactory.getString("CREATE_RAID10_SUBTITLE"));
	        TopPanel = new JPanel();
	        BottomPanel = new JPanel();
	        SourcePanel = new JPanel();
	        DestPanel = new JPanel();
	        icon1 = new ImageIcon(getClass().getResource("/norvatec/image/add10mbr.jpg"));
	        icon2 = new ImageIcon(getClass().getResource("/norvatec/image/del10mbr.jpg"));
	        AddSourceBtn = new JButton(icon1);
	        DelSourceBtn = new JButton(icon2);
	        AddTargetBtn = new JButton(icon1);
	        DelTargetBtn = new JButton(icon2);
	        disks = new TransferFocusTable();
	        source = new TransferFocusTable();
	        target = new TransferFocusTable();
	        StripeSize = new JLabel(ObjectFactory.getString("CREATE_RAID10_LABEL3"));
            SizeList = new JComboBox(new String[]{"4K", "8K", "16K", "32K", "64K", "128K"});
            titledBorder1 = new TitledBorder(ObjectFactory.getString("CREATE_RAID10_LABEL1"));
            titledBorder2 = new TitledBorder(ObjectFactory.getString("CREATE_RAID10_LABEL2"));

            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"), 
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            model2 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"), 
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            model3 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"), 
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
                
            alldisks = new Vector();
            sourcedisks = new Vector();
            destdisks = new Vector();
            stripesize = 0;

            raidSizeTitle = new JLabel(ObjectFactory.getString("CREATE_RAID10_SIZE_TITLE"));
            raidSize = new JLabel();
            
            pnlWarning = new JPanel();

            minSize = 0;
            
	        try
            {
                jbInit();                
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
	    }

		/**
		 * The stripe index is read only after the disk counts pass, so a click with incomplete
		 * lists changes nothing.
		 */
		void doNext()
        {
            if (sourcedisks.size() != 2 || destdisks.size() != 2)
            {
                return;
            }
                        
            // As in CreateRaid0, the stored value is the combo index from 0 to 5.
            stripesize = SizeList.getSelectedIndex();
            if (stripesize < 0)
            {
                return;
            }
            
            SetNext(this);
        }
		
		void doBack()
        {
            SetBack(this);
        }
		
	    void setFocus()
        {
            disks.requestFocus();
        }
	        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void doCancel()
        {
        	SIIWizardDialog.this.dispose();
        }

		/**
		 * Builds the source and target tables side by side, then the buttons, the stripe and size
		 * row, the disk table and the warning. It also attaches the four button listeners. Each
		 * add button copies the selected disk into its own list and table; each delete button
		 * removes the selected row from both.
		 */
		void AddDetail(JPanel panel)
        {
            JScrollPane scroll1 = new JScrollPane();
            JScrollPane scroll2 = new JScrollPane();
            JScrollPane scroll3 = new JScrollPane();
            ContentPanel.remove(Cushion);
            
            disks.setModel(model1);
            disks.setShowHorizontalLines(true);
            disks.setShowVerticalLines(true);
            disks.setRowSelectionAllowed(true);
            setSingleSelectionColor(disks);
            scroll1.getViewport().add(disks);
            
            source.setModel(model2);
            source.setShowHorizontalLines(true);
            source.setShowVerticalLines(true);
            source.setRowSelectionAllowed(true);
            setSingleSelectionColor(source);
            scroll2.getViewport().add(source);
            
            target.setModel(model3);
            target.setShowHorizontalLines(true);
            target.setShowVerticalLines(true);
            target.setRowSelectionAllowed(true);
            setSingleSelectionColor(target);
            scroll3.getViewport().add(target);
            
            TopPanel.setLayout(new GridLayout(1, 2));
            SourcePanel.setBorder(titledBorder1);
            DestPanel.setBorder(titledBorder2);
            SourcePanel.setLayout(new BorderLayout());
            DestPanel.setLayout(new BorderLayout());
            SourcePanel.add(scroll2, BorderLayout.CENTER);
            DestPanel.add(scroll3, BorderLayout.CENTER);
            TopPanel.add(SourcePanel);
            TopPanel.add(DestPanel);
            
            BottomPanel.setLayout(new BorderLayout());
            JPanel t1 = new JPanel();
            JPanel t2 = new JPanel();
            t1.setLayout(new GridLayout(1, 2));
            JPanel l1 = new JPanel();
            JPanel r1 = new JPanel();
            l1.add(AddSourceBtn);
            l1.add(DelSourceBtn);
            r1.add(AddTargetBtn);
            r1.add(DelTargetBtn);
            t1.add(l1);
            t1.add(r1);
            
            t2.setLayout(new BorderLayout());
            t2.add(scroll1, BorderLayout.CENTER);
            
            Box hbox = Box.createHorizontalBox();
            hbox.add(StripeSize);
            hbox.add(Box.createHorizontalStrut(5));
            hbox.add(SizeList);
            hbox.add(Box.createHorizontalStrut(100));
            hbox.add(raidSizeTitle);
            hbox.add(Box.createHorizontalStrut(2));
            hbox.add(raidSize);
            hbox.add(Box.createHorizontalStrut(100));
            
            pnlWarning.setLayout(new BorderLayout());
            pnlWarning.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/info.jpg"))), BorderLayout.WEST);
            pnlWarning.add(new JLabel(ObjectFactory.getString("CREATE_RAID0_LABEL2")), BorderLayout.CENTER);
            
            Box vbox2 = Box.createVerticalBox();
            vbox2.add(hbox);
            vbox2.add(t1);
            vbox2.add(t2);
            vbox2.add(pnlWarning);
            
            BottomPanel.add(vbox2, BorderLayout.CENTER);

            JPanel tmp = new JPanel();
            GridBagLayout gridbagtmp = new GridBagLayout();
            tmp.setLayout(gridbagtmp);
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.gridx = 0; 
            c.gridy = 0; 
            c.anchor = GridBagConstraints.CENTER; 
            c.weightx = 1.0; 
            c.weighty = 1.0;
            tmp.add(TopPanel, c);
            c.gridx = 0; 
            c.gridy = 1;
            c.gridheight = 2;
            tmp.add(BottomPanel, c);

            
            Box vbox = Box.createVerticalBox();
            vbox.add(Box.createVerticalStrut(5));
            vbox.add(tmp);
            vbox.add(Box.createVerticalStrut(5));
            panel.setLayout(new BorderLayout());
            panel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
            panel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
            panel.add(vbox, BorderLayout.CENTER);

            // The listeners are added here, so each AddDetail call adds one more listener to each
            // button.
            AddSourceBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    DeviceClass temp;
                    String[] val;
                    if (disks.getSelectedRowCount() == 0)
                    {
                    	JOptionPane.showMessageDialog(null, 
            	                ObjectFactory.getString("CREATE_RAID10_ERROR2"), 
            	                ObjectFactory.getString("ERROR_MESSAGE_TITLE"), 
            	                JOptionPane.ERROR_MESSAGE);
            	        return;
                    }
	                
                    // Row i of the disk table is alldisks[i].
                    int index = disks.getSelectedRow();
                    temp = (DeviceClass)(alldisks.elementAt(index));
	                
	                // a disk may be used only once in the set
	                boolean isExisted = false;
	                // Locations are compared against both lists, so one disk cannot be both source
	                // and target. Example: adding a disk that is already a target shows
	                // CREATE_RAID10_ERROR3 and changes nothing.
	                for (int i = 0; i < sourcedisks.size() && !isExisted; i++)
	                {
	                    isExisted = ((DeviceClass)sourcedisks.elementAt(i)).GetLocation().equals(temp.GetLocation());
	                }
	                for (int i = 0; i < destdisks.size() && !isExisted; i++)
	                {
	                    isExisted = ((DeviceClass)destdisks.elementAt(i)).GetLocation().equals(temp.GetLocation());
	                }
	                if (isExisted)
	                {
		                JOptionPane.showMessageDialog(null, 
    		                ObjectFactory.getString("CREATE_RAID10_ERROR3"), 
    		                ObjectFactory.getString("ERROR_MESSAGE_TITLE"), 
    		                JOptionPane.ERROR_MESSAGE);
		                return;
	                }
                    
                    // sourcedisks and model2 grow together, keeping their rows aligned.
                    sourcedisks.add(temp);
                    val = new String[] {temp.GetLocation(), temp.GetDiskName(), temp.GetCapacity()};
                    model2.addRow(val);
                    checkAndSetRaidSize();
                }
            });
	        
            DelSourceBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (source.getSelectedRowCount() == 0)
                    {
                       JOptionPane.showMessageDialog(null, 
                           ObjectFactory.getString("CREATE_RAID10_ERROR4"), 
                           ObjectFactory.getString("ERROR_MESSAGE_TITLE"), 
                           JOptionPane.ERROR_MESSAGE);
                       return;
                    }

                    // Removing the same index from sourcedisks and model2 keeps them aligned.
                    int index = source.getSelectedRow();
                    sourcedisks.remove(index);
                    model2.removeRow(index);
                    checkAndSetRaidSize();
                }
            });
            
            AddTargetBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (disks.getSelectedRowCount() == 0)
                    {
                       JOptionPane.showMessageDialog(null, 
                           ObjectFactory.getString("CREATE_RAID10_ERROR5"), 
                           ObjectFactory.getString("ERROR_MESSAGE_TITLE"), 
                           JOptionPane.ERROR_MESSAGE);
                       return;
                    }
                    int index = disks.getSelectedRow();
                    DeviceClass temp1 = (DeviceClass)(alldisks.elementAt(index));
                    
	                // a disk may be used only once in the set
	                boolean isExisted = false;
	                for (int i = 0; i < destdisks.size() && !isExisted; i++)
	                {
	                    isExisted = ((DeviceClass)destdisks.elementAt(i)).GetLocation().equals(temp1.GetLocation());
	                }
	                for (int i = 0; i < sourcedisks.size() && !isExisted; i++)
	                {
	                    isExisted = ((DeviceClass)sourcedisks.elementAt(i)).GetLocation().equals(temp1.GetLocation());
	                }
	                if (isExisted)
	                {
		                JOptionPane.showMessageDialog(null, 
    		                ObjectFactory.getString("CREATE_RAID10_ERROR5"), 
    		                ObjectFactory.getString("ERROR_MESSAGE_TITLE"), 
    		                JOptionPane.ERROR_MESSAGE);
		                return;
	                }
                    
                    // destdisks and model3 grow together, keeping their rows aligned.
                    destdisks.add(temp1);
                    String[] val1;
                    val1 = new String[] {temp1.GetLocation(), temp1.GetDiskName(), temp1.GetCapacity()};
                    model3.addRow(val1);
                    
                    checkAndSetRaidSize();
                }
            });
                    
            DelTargetBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                   if (target.getSelectedRowCount() == 0)
                   {
                       JOptionPane.showMessageDialog(null, 
                           ObjectFactory.getString("CREATE_RAID10_ERROR6"), 
                           ObjectFactory.getString("ERROR_MESSAGE_TITLE"), 
                           JOptionPane.ERROR_MESSAGE);
                       return;
                   }
                   
                   // The target row index is removed from both destdisks and model3.
                   int index = target.getSelectedRow();
                   destdisks.remove(index);
                   model3.removeRow(index);
                   checkAndSetRaidSize();
                }
            });
            
            // Next starts disabled until both lists hold two rows.
            Next.setEnabled(false);
        }
		
		// Set the RAID 10 size.
		final void checkAndSetRaidSize(){
			// The size shown is twice the smallest listed capacity, less one. Example: minSize
			// 80000 gives 159998MB. minSize covers every disk in the disk table, not only the four
			// chosen.
			if (source.getRowCount() == 2 && target.getRowCount() == 2){
				raidSize.setText(String.valueOf(2 * (minSize - 1)) + "MB");
				Next.setEnabled(true);
			}else{
			    raidSize.setText("");
			    Next.setEnabled(false);
			}
		}
		
	    void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("CREATE_RAID10_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            Subtitle.setFont(f2);
            Subtitle.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(Subtitle);
        }
        
	    /**
	     * Refills the disk table for the chosen card. It takes all devices, drops the spares, then
	     * passes each array member's index to seiveRioMember. The source and target lists start empty.
	     */
	    void resetParams()
        {
	        alldisks.clear();
	        sourcedisks.clear();
	        destdisks.clear();
	        // minSize goes back to 0, so the first disk read in the loop below sets it.
	        minSize = 0;
	        model1.getDataVector().clear();
	        model2.getDataVector().clear();
	        model3.getDataVector().clear();
            
            CardClass c = SIIWizardDialog.this.selectController.card;
            int size = 0;
            int index = 0;
            
	        // All devices of the card are taken here, rather than the devices of each channel.
	        alldisks.addAll(c.GetDevices());
            // Walks backwards, so removing spares does not skip any element.
            for (int i = alldisks.size()-1; i > -1; i--)
            {
                if (SIIWizardDialog.this.isSpare(((DeviceClass)alldisks.elementAt(i)).DeviceIndex, c))
                {
                    alldisks.remove(i);
                }
            }
            ArrayList raidSets = c.GetRAIDSet();
            for (int j = 0; j < raidSets.size(); j++)
            {
                RAIDArraySet array = (RAIDArraySet)raidSets.get(j);
                RioArrayBlockClass block = array.getArrayBlock();
                if (block != null)
                {
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        seiveRioMember(alldisks, index);
                    }
                }
            }

            // With no free disk, the subtitle turns red and the disk table stays empty.
            if (alldisks.size() == 0)
            {
                Subtitle.setText(ObjectFactory.getString("CREATE_RAID10_ERROR1"));
                Subtitle.setForeground(Color.red);
                return;
            }
            
	        Subtitle.setText(ObjectFactory.getString("CREATE_RAID10_SUBTITLE"));
	        Subtitle.setForeground(Color.black);
	        
            DeviceClass d;
            
	        for (int k = 0; k < alldisks.size(); k++)
	        {
	            d = (DeviceClass)alldisks.elementAt(k);

	            String capacity = d.GetCapacity();
	            String[] val = {d.GetLocation(), d.GetDiskName(), capacity};
	            model1.addRow(val);
	            
            	// The last two characters of the capacity text are dropped before parsing, so
            	// "80000MB" gives 80000. Text that is not a whole number after that throws
            	// NumberFormatException out of resetParams.
            	size = Integer.parseInt(capacity.substring(0, capacity.length() - 2).trim());
	            // 0 marks minSize as unset, so the first disk's size is taken as is and later
	            // sizes can only lower it. Example: 120000, 80000, 160000 give 80000.
	            if(minSize == 0)
	            {
	            	minSize = size;
	            }
	            else
	            {
	            	if(size < minSize)
	            	{
	            		minSize = size;
	            	}
	            }
	        }
            // Index 4 selects "64K", the same default CreateRaid0 uses.
            SizeList.setSelectedIndex(4);
	    }
	}
    
    /**
     * Page that picks one source disk and one target disk from the same list of free disks on the
     * card. A change in either combo box updates that side's model and capacity labels and
     * recomputes the shown size. doNext rejects equal indexes and stores the two devices for
     * run().
     */
    class CreateRaid1Dup extends SIIPanel
    {
        JLabel SubTitle;
        JLabel IntroLabel;
        JPanel Source;
        JPanel Dest;
        JLabel Size;
        JLabel Follow;
        JLabel SourceModel;
        JLabel SourceLoc;
        JLabel SourceCapacity;
        JLabel DestModel;
        JLabel DestLoc;
        JLabel DestCapacity;
        JLabel SetSize;
        JComboBox SourceDiskList;
        JComboBox TargetDiskList;
        
        DeviceClass source;
        DeviceClass target;
        Vector devices;
        
        /**
         * Sizes parsed from the capacity text of the current source and target. Each is 0 until
         * its side has been chosen since the last resetParams.
         */
        int SrcSize;
        int DstSize;
        
        public CreateRaid1Dup()
        {
            IntroLabel = new JLabel();
            Source = new JPanel();
            Dest = new JPanel();
            Size = new JLabel(ObjectFactory.getString("CREATE_RAID1_DUP_LABEL1"));
            Follow  = new JLabel(ObjectFactory.getString("CREATE_RAID1_DUP_LABEL2"));
            SourceModel  = new JLabel();
            SourceLoc  = new JLabel(ObjectFactory.getString("CREATE_RAID1_DUP_LABEL3"));
            SourceCapacity  = new JLabel();
            DestModel  = new JLabel();
            DestLoc  = new JLabel(ObjectFactory.getString("CREATE_RAID1_DUP_LABEL3"));
            DestCapacity  = new JLabel();
            SetSize  = new JLabel();
            SourceDiskList  = new JComboBox();
            TargetDiskList  = new JComboBox();
            devices = new Vector();
            SrcSize = 0;
            DstSize = 0;
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        void doNext()
        {
            int src = SourceDiskList.getSelectedIndex();
            int dest = TargetDiskList.getSelectedIndex();

            // Both combo boxes list devices in the same order, so equal indexes mean the same
            // disk.
            if (src == dest)
            {
                JOptionPane.showMessageDialog(null, ObjectFactory.getString("CREATE_RAID1_ERROR0"), 
                    ObjectFactory.getString("ERROR_MESSAGE_TITLE"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Indexes map straight to devices, because both combo models were filled from it in
            // order.
            source = (DeviceClass)devices.elementAt(src);
            target = (DeviceClass)devices.elementAt(dest);            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);
            
            vbox.add(Box.createVerticalStrut(15));
            vbox.add(IntroLabel);
            TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("CREATE_RAID1_DUP_LABEL4"));
            TitledBorder titledBorder2 = new TitledBorder(ObjectFactory.getString("CREATE_RAID1_DUP_LABEL5"));
            Source.setBorder(titledBorder1);
            Dest.setBorder(titledBorder2);
            
            Source.setLayout(new GridLayout(3, 1));
            Box hbox4 = new Box(BoxLayout.X_AXIS);
            hbox4.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_MODEL")));
            hbox4.add(Box.createHorizontalStrut(15));
            hbox4.add(SourceModel);
            hbox4.add(Box.createHorizontalStrut(180));
            Source.add(hbox4);
            
            Box hbox1 = new Box(BoxLayout.X_AXIS);
            hbox1.add(SourceLoc);
            hbox1.add(Box.createHorizontalStrut(15));
            hbox1.add(SourceDiskList);
            hbox1.add(Box.createHorizontalStrut(180));
            Source.add(hbox1);
            
            Box hbox3 = new Box(BoxLayout.X_AXIS);
            hbox3.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_CAPACITY")));
            hbox3.add(Box.createHorizontalStrut(15));
            hbox3.add(SourceCapacity);
            hbox3.add(Box.createHorizontalStrut(180));
            Source.add(hbox3);
            
            Dest.setLayout(new GridLayout(3, 1));
            Box hbox5 = new Box(BoxLayout.X_AXIS);
            hbox5.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_MODEL")));
            hbox5.add(Box.createHorizontalStrut(15));
            hbox5.add(DestModel);
            hbox5.add(Box.createHorizontalStrut(180));
            Dest.add(hbox5);
            
            Box hbox2 = new Box(BoxLayout.X_AXIS);
            hbox2.add(DestLoc);
            hbox2.add(Box.createHorizontalStrut(15));
            hbox2.add(TargetDiskList);
            hbox2.add(Box.createHorizontalStrut(180));
            Dest.add(hbox2);
            
            Box hbox6 = new Box(BoxLayout.X_AXIS);
            hbox6.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_CAPACITY")));
            hbox6.add(Box.createHorizontalStrut(15));
            hbox6.add(DestCapacity);
            hbox6.add(Box.createHorizontalStrut(180));
            Dest.add(hbox6);
            
            vbox.add(Source);
            vbox.add(Dest);            
            vbox.add(Box.createVerticalStrut(15));
            JPanel p  = new JPanel();
            p.setLayout(new GridLayout(2, 1));
            Size.setAlignmentX(0.0F);
            Follow.setAlignmentX(0.0F);
            Box hbox7 = new Box(BoxLayout.X_AXIS);
            hbox7.add(Size);
            hbox7.add(Box.createHorizontalStrut(15));
            hbox7.add(SetSize);
            hbox7.add(Box.createHorizontalStrut(180));
            p.add(hbox7);
            p.add(Follow);
            vbox.add(p);
            vbox.add(Box.createVerticalStrut(15));
            
            panel.add(vbox, BorderLayout.CENTER);
            
            // Fires on every selection change, including the ones resetParams makes, so the source
            // labels and the size always follow the shown choice.
            SourceDiskList.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        int index = SourceDiskList.getSelectedIndex();
                        
                        if (index < 0)
                        {
                            return;
                        }
                        
                        DeviceClass dev = (DeviceClass)devices.elementAt(index);
                        SourceModel.setText(dev.GetDiskName());
                        SourceCapacity.setText(dev.GetCapacity());
                        String capacity = dev.GetCapacity();
                        // The last two characters are dropped before parsing, so "80000MB" gives
                        // 80000.
                        SrcSize = Integer.parseInt(capacity.substring(0, capacity.length() - 2).trim());
                       
                        setRaidSize(SrcSize, DstSize);
                    }
                });
            
            // Same handling as the source box, writing the target labels and DstSize.
            TargetDiskList.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        int index = TargetDiskList.getSelectedIndex();
                        if (index < 0)
                        {
                            return;
                        }
                        
                        DeviceClass dev = (DeviceClass)devices.elementAt(index);
                        DestModel.setText(dev.GetDiskName());
                        DestCapacity.setText(dev.GetCapacity());
                        String capacity = dev.GetCapacity();
                        DstSize = Integer.parseInt(capacity.substring(0, capacity.length() - 2).trim());

                        setRaidSize(SrcSize, DstSize);
                    }
                });
        }
        
        final void setRaidSize(int srcSize, int dstSize)
        {
            // Nothing to compare until both disks are chosen.
            if (srcSize == 0 || dstSize == 0)
            {
                return;
            }
            // The source must not be larger than the target. Example: source 80000 and target
            // 120000 show 79999MB and enable Next; source 120000 and target 80000 clear the size,
            // show SOURCE_LARGER_TARGET and disable Next. Equal sizes are accepted.
            if (srcSize > dstSize)
            {
                SetSize.setText("");
                JOptionPane.showMessageDialog(this, ObjectFactory.getString("SOURCE_LARGER_TARGET"),
                    ObjectFactory.getString("ERROR_MESSAGE_TITLE"), JOptionPane.ERROR_MESSAGE);
                Next.setEnabled(false);
            }
            else
            {
                SetSize.setText(Integer.toString(srcSize-1) + "MB");
                Next.setEnabled(true);
                Next.requestFocus();
            }
        }
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("CREATE_RAID1_DUP_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            SubTitle = new JLabel(ObjectFactory.getString("CREATE_RAID1_DUP_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            SubTitle.setFont(f2);
            SubTitle.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(SubTitle);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds the free-disk list the same way CreateRaid0 does, then refills both combo
         * models with locations in devices order. The labels show the first disk for both sides
         * until the selections below fire the listeners.
         */
        void resetParams()
        {
            // Both sizes return to 0, so setRaidSize waits until both listeners have run again.
            SrcSize = 0;
            DstSize = 0;
            devices.clear();
            
            CardClass c = SIIWizardDialog.this.selectController.card;
            ArrayList chan = c.GetChannels();
            
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            //get free devices
            DeviceClass d;
            for (int i = devices.size()-1; i > -1; i--)
            {
                d = (DeviceClass)devices.elementAt(i);
                if (SIIWizardDialog.this.isSpare(d.DeviceIndex,c))
                {
                    devices.remove(devices.indexOf(d));
                }	            	
            }
            
            
            ArrayList sets = c.GetRAIDSet();
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        seiveRioMember(devices, index);
                    }
                }
            }
            
            if (devices.size() == 0)
            {
                SubTitle.setText(ObjectFactory.getString("CREATE_RAID1_ERROR2"));
                SubTitle.setForeground(Color.red);
                return;
            }
            SubTitle.setText(ObjectFactory.getString("CREATE_RAID1_DUP_SUBTITLE"));
            SubTitle.setForeground(Color.black);
            
            // The existing combo models are emptied and refilled rather than replaced, so the
            // listeners stay attached to the same boxes.
            DefaultComboBoxModel model1 = (DefaultComboBoxModel)SourceDiskList.getModel();
            model1.removeAllElements();
            for (int i = 0; i < devices.size(); i++)
            {
                d = (DeviceClass)devices.elementAt(i);
                model1.addElement(d.GetLocation());
            }
            SourceDiskList.setModel(model1);
            
            DefaultComboBoxModel model2 = (DefaultComboBoxModel)TargetDiskList.getModel();
            model2.removeAllElements();
            for (int i = 0; i < devices.size(); i++)
            {
                d = (DeviceClass)devices.elementAt(i);
                model2.addElement(d.GetLocation());
            }
            TargetDiskList.setModel(model2);
            
            // Always true here, because the empty case has already returned.
            if (devices.size() > 0)
            {
                DeviceClass dc = (DeviceClass)devices.elementAt(0);
                SourceModel.setText(dc.GetDiskName());
                SourceCapacity.setText(dc.GetCapacity());
                DestModel.setText(dc.GetDiskName());
                DestCapacity.setText(dc.GetCapacity());
            }
            SetSize.setText("");
            // Index 1 exists only with two or more disks. With a single disk both boxes can only
            // point at it, and doNext refuses the equal indexes.
            if (SourceDiskList.getItemCount() > 1)
            {
                SourceDiskList.setSelectedIndex(0);
                TargetDiskList.setSelectedIndex(1);
            }
        }
    }
    
    /**
     * Same layout and disk choice as CreateRaid1Dup. This page shows the smaller of the two
     * capacities less one and does not check which side is larger.
     */
    class CreateRaid1NoDup extends SIIPanel
    {
        JLabel SubTitle;
        JLabel IntroLabel;
        JPanel Source;
        JPanel Dest;
        JLabel Size;
        JLabel Follow;
        JLabel SourceModel;
        JLabel SourceLoc;
        JLabel SourceCapacity;
        JLabel DestModel;
        JLabel DestLoc;
        JLabel DestCapacity;
        JLabel SetSize;
        JComboBox SourceDiskList;
        JComboBox TargetDiskList;
        
        DeviceClass source;
        DeviceClass target;
        Vector devices;
        
        int SrcSize;
        int DstSize;
        
        public CreateRaid1NoDup()
        {
            IntroLabel = new JLabel();
            Source = new JPanel();
            Dest = new JPanel();
            Size = new JLabel(ObjectFactory.getString("CREATE_RAID1_NODUP_LABEL1"));
            Follow  = new JLabel(ObjectFactory.getString("CREATE_RAID1_NODUP_LABEL2"));
            SourceModel  = new JLabel();
            SourceLoc  = new JLabel(ObjectFactory.getString("CREATE_RAID1_NODUP_LABEL3"));
            SourceCapacity  = new JLabel();
            DestModel  = new JLabel();
            DestLoc  = new JLabel(ObjectFactory.getString("CREATE_RAID1_NODUP_LABEL3"));
            DestCapacity  = new JLabel();
            SetSize  = new JLabel();
            SourceDiskList  = new JComboBox();
            TargetDiskList  = new JComboBox();
            devices = new Vector();
            SrcSize = 0;
            DstSize = 0;
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        /**
         * Equal indexes are refused, exactly as on CreateRaid1Dup.
         */
        void doNext()
        {
            int src = SourceDiskList.getSelectedIndex();
            int dest = TargetDiskList.getSelectedIndex();

            if (src == dest)
            {
                JOptionPane.showMessageDialog(null, ObjectFactory.getString("CREATE_RAID1_ERROR0"), 
                    ObjectFactory.getString("ERROR_MESSAGE_TITLE"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            source = (DeviceClass)devices.elementAt(src);
            target = (DeviceClass)devices.elementAt(dest);            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);
            
            vbox.add(Box.createVerticalStrut(15));
            vbox.add(IntroLabel);
            TitledBorder titledBorder1 = new TitledBorder(ObjectFactory.getString("CREATE_RAID1_NODUP_LABEL4"));
            TitledBorder titledBorder2 = new TitledBorder(ObjectFactory.getString("CREATE_RAID1_NODUP_LABEL5"));
            Source.setBorder(titledBorder1);
            Dest.setBorder(titledBorder2);
            
            Source.setLayout(new GridLayout(3, 1));
            Box hbox4 = new Box(BoxLayout.X_AXIS);
            hbox4.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_MODEL")));
            hbox4.add(Box.createHorizontalStrut(15));
            hbox4.add(SourceModel);
            hbox4.add(Box.createHorizontalStrut(180));
            Source.add(hbox4);
            
            Box hbox1 = new Box(BoxLayout.X_AXIS);
            hbox1.add(SourceLoc);
            hbox1.add(Box.createHorizontalStrut(15));
            hbox1.add(SourceDiskList);
            hbox1.add(Box.createHorizontalStrut(180));
            Source.add(hbox1);
            
            Box hbox3 = new Box(BoxLayout.X_AXIS);
            hbox3.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_CAPACITY")));
            hbox3.add(Box.createHorizontalStrut(15));
            hbox3.add(SourceCapacity);
            hbox3.add(Box.createHorizontalStrut(180));
            Source.add(hbox3);
            
            Dest.setLayout(new GridLayout(3, 1));
            Box hbox5 = new Box(BoxLayout.X_AXIS);
            hbox5.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_MODEL")));
            hbox5.add(Box.createHorizontalStrut(15));
            hbox5.add(DestModel);
            hbox5.add(Box.createHorizontalStrut(180));
            Dest.add(hbox5);
            
            Box hbox2 = new Box(BoxLayout.X_AXIS);
            hbox2.add(DestLoc);
            hbox2.add(Box.createHorizontalStrut(15));
            hbox2.add(TargetDiskList);
            hbox2.add(Box.createHorizontalStrut(180));
            Dest.add(hbox2);
            
            Box hbox6 = new Box(BoxLayout.X_AXIS);
            hbox6.add(new JLabel(ObjectFactory.getString("CREATE_RAID1_DISK_CAPACITY")));
            hbox6.add(Box.createHorizontalStrut(15));
            hbox6.add(DestCapacity);
            hbox6.add(Box.createHorizontalStrut(180));
            Dest.add(hbox6);
            
            vbox.add(Source);
            vbox.add(Dest);            
            vbox.add(Box.createVerticalStrut(15));
            JPanel p  = new JPanel();
            p.setLayout(new GridLayout(2, 1));
            Size.setAlignmentX(0.0F);
            Follow.setAlignmentX(0.0F);
            Box hbox7 = new Box(BoxLayout.X_AXIS);
            hbox7.add(Size);
            hbox7.add(Box.createHorizontalStrut(15));
            hbox7.add(SetSize);
            hbox7.add(Box.createHorizontalStrut(180));
            p.add(hbox7);
            p.add(Follow);
            vbox.add(p);            
            vbox.add(Box.createVerticalStrut(15));
            
            panel.add(vbox, BorderLayout.CENTER);
            
            SourceDiskList.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        int index = SourceDiskList.getSelectedIndex();
                        
                        if (index < 0)
                        {
                            return;
                        }
                        
                        DeviceClass dev = (DeviceClass)devices.elementAt(index);
                        SourceModel.setText(dev.GetDiskName());
                        SourceCapacity.setText(dev.GetCapacity());
                        String capacity = dev.GetCapacity();
                        SrcSize = Integer.parseInt(capacity.substring(0, capacity.length() - 2).trim());
                       
                        setRaidSize(SrcSize, DstSize);
                    }
                });
            
            TargetDiskList.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        int index = TargetDiskList.getSelectedIndex();
                        if (index < 0)
                        {
                            return;
                        }
                        
                        DeviceClass dev = (DeviceClass)devices.elementAt(index);
                        DestModel.setText(dev.GetDiskName());
                        DestCapacity.setText(dev.GetCapacity());
                        String capacity = dev.GetCapacity();
                        DstSize = Integer.parseInt(capacity.substring(0, capacity.length() - 2).trim());

                        setRaidSize(SrcSize, DstSize);
                    }
                });        
         }
        
        /**
         * Example: source 120000 and target 80000 show 79999MB, whichever side is smaller.
         */
        final void setRaidSize(int srcSize, int dstSize)
        {
            int raidSize = (srcSize < dstSize ? srcSize : dstSize);
            raidSize--;
            SetSize.setText(Integer.toString(raidSize) + "MB");
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("CREATE_RAID1_NODUP_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            SubTitle = new JLabel(ObjectFactory.getString("CREATE_RAID1_NODUP_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            SubTitle.setFont(f2);
            SubTitle.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(SubTitle);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Same rebuild as CreateRaid1Dup.resetParams, with this page's own texts.
         */
        void resetParams()
        {
            SrcSize = 0;
            DstSize = 0;
            devices.clear();
            
            CardClass c = SIIWizardDialog.this.selectController.card;
            ArrayList chan = c.GetChannels();
            
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            //get free devices
            DeviceClass d;
            for (int i = devices.size()-1; i > -1; i--)
            {
                d = (DeviceClass)devices.elementAt(i);
                if (SIIWizardDialog.this.isSpare(d.DeviceIndex,c))
                {
                    devices.remove(devices.indexOf(d));
                }	            	
            }
            	
            
            ArrayList sets = c.GetRAIDSet();
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        seiveRioMember(devices, index);
                    }
                }
            }
            
            if (devices.size() == 0)
            {
                SubTitle.setText(ObjectFactory.getString("CREATE_RAID1_ERROR2"));
                SubTitle.setForeground(Color.red);
                return;
            }
            SubTitle.setText(ObjectFactory.getString("CREATE_RAID1_NODUP_SUBTITLE"));
            SubTitle.setForeground(Color.black);
            
            DefaultComboBoxModel model1 = (DefaultComboBoxModel)SourceDiskList.getModel();
            model1.removeAllElements();
            for (int i = 0; i < devices.size(); i++)
            {
                d = (DeviceClass)devices.elementAt(i);
                model1.addElement(d.GetLocation());
            }
            SourceDiskList.setModel(model1);
            
            DefaultComboBoxModel model2 = (DefaultComboBoxModel)TargetDiskList.getModel();
            model2.removeAllElements();
            for (int i = 0; i < devices.size(); i++)
            {
                d = (DeviceClass)devices.elementAt(i);
                model2.addElement(d.GetLocation());
            }
            TargetDiskList.setModel(model2);
            
            if (devices.size() > 0)
            {
                DeviceClass dc = (DeviceClass)devices.elementAt(0);
                SourceModel.setText(dc.GetDiskName());
                SourceCapacity.setText(dc.GetCapacity());
                DestModel.setText(dc.GetDiskName());
                DestCapacity.setText(dc.GetCapacity());
            }
            SetSize.setText("");
            if (SourceDiskList.getItemCount() > 1)
            {
                SourceDiskList.setSelectedIndex(0);
                TargetDiskList.setSelectedIndex(1);
            }
        }
    }
   
    /**
     * Shared page for adding and removing spare disks on the chosen card. The upper table lists
     * disks that are neither spares nor array members; the lower one lists current spares plus
     * those added on this visit. When Next is pressed, sparedev is the full intended spare list
     * and deselected holds the disks taken off it, and run() sends both.
     */
    class CreateRaidSpare extends SIIPanel
    {
        JLabel Title1;
        JLabel Title2;
        JLabel Title3;
        JTable Available;
        JTable Selected;
        DefaultTableModel model1;
        DefaultTableModel model2;
        
        JButton SelectButton;
        JButton DeselectButton;
        /**
         * sparedev is the row source of the lower table and nosparedev of the upper one. Each
         * button maps the selected row to the same index in its list.
         */
        ArrayList sparedev;
        ArrayList nosparedev;
        Vector devices;
        Vector selected;
        Vector deselected;
        /**
         * Capacity of one array on the card, parsed in resetParams. It is 0 when no device on the
         * card belongs to an array, which turns off the size check when Select is pressed.
         */
        int raidSize;
        
        /**
         * Only one of these two listeners is attached per visit, chosen by optionGeneral in
         * resetParams. Each one enables its button once a row is selected.
         */
        ListSelectionListener desListener;
        ListSelectionListener secListener;
        
        public CreateRaidSpare()
        {
            Title1 = new JLabel(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_LABEL1"));
            Title2 = new JLabel(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_LABEL2"));
            Title3 = new JLabel(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_LABEL3"));
            Available = new TransferFocusTable();
            Selected = new TransferFocusTable();
            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"), 
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            model2 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"), 
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            SelectButton = new JButton(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_SELECT_BUTTON"));
            DeselectButton = new JButton(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_DESELECT_BUTTON"));
            sparedev = new ArrayList();
            nosparedev = new ArrayList();
            devices = new Vector();
            selected = new Vector();
            deselected = new Vector();
            raidSize = 0;
            
            desListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    int idx = Selected.getSelectedRow();
                    if (idx < 0)
                    {
                        return;
                    }
                    DeselectButton.setEnabled(true);
                }
            };
            
            secListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    int idx = Available.getSelectedRow();
                    if (idx < 0)
                    {
                        return;
                    }
                    SelectButton.setEnabled(true);
                }
            };
            
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        /**
         * spare ends as the number of listed spares that the card does not yet report as spares.
         * nospare ends as the number of deselected disks that the card does report as spares.
         * Example: three listed spares, two of them already spares, gives spare = 1. With both at
         * zero the page stays.
         */
        void doNext()
        {
            int spare = sparedev.size();
            int nospare = deselected.size();
            
            // A deselected disk that the card does not report as a spare was added and then
            // removed on this visit, so it is not a change.
            ListIterator lst = deselected.listIterator();
            while (lst.hasNext())
            {
                DeviceClass d = (DeviceClass)lst.next();
                if (!isSpare(d.DeviceIndex))
                {
                   nospare--;
                }
            }
            
            // A listed disk that the card already reports as a spare is not a change.
            lst = sparedev.listIterator();
            while (lst.hasNext())
            {
                DeviceClass d = (DeviceClass)lst.next();
                if (isSpare(d.DeviceIndex))
                {
                   spare--;
                }
            }
            if (spare == 0 && nospare == 0)
            {
                return;
            }
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void setFocus()
        {
            // Focus goes to the table the current mode works on: the spare list when removing, the
            // available list when adding.
            if (optionGeneral == D_SPARE_DRIVE)
            {
                
                Selected.requestFocus();
            }
            else if (optionGeneral == C_SPARE_DRIVE)
            {
                Available.requestFocus();
            }
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
       
        /**
         * The two buttons go into Cushion rather than into panel. Both tables use single
         * selection, so each button acts on one row.
         */
        void AddDetail(JPanel panel)
        {
            Box vbox2 = new Box(BoxLayout.Y_AXIS);
            vbox2.add(Box.createVerticalStrut(100));
            JPanel temp1 = new JPanel();
            temp1.setLayout(new BorderLayout());
            temp1.add(SelectButton, BorderLayout.CENTER);
            vbox2.add(temp1);
            vbox2.add(Box.createVerticalStrut(80));
            JPanel temp2 = new JPanel();
            temp2.setLayout(new BorderLayout());
            temp2.add(DeselectButton, BorderLayout.CENTER);
            vbox2.add(temp2);
            vbox2.add(Box.createVerticalStrut(50));
            
            // Cushion's previous contents are removed before the buttons are placed in it.
            Cushion.removeAll();
            Cushion.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
            Cushion.add(vbox2, BorderLayout.CENTER);
            Cushion.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
            
            Available.setModel(model1);
            Selected.setModel(model2);
            
            // Single selection means getSelectedRow in the listeners and buttons names the only
            // chosen row.
            Available.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
            Selected.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
             
            setSingleSelectionColor(Available);
            setSingleSelectionColor(Selected);
            
            panel.setLayout(new BorderLayout());
            Box vbox1 = new Box(BoxLayout.Y_AXIS);
            vbox1.add(Box.createVerticalStrut(15));    
            vbox1.add(Title1);
            vbox1.add(Title2);
            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Available);
            vbox1.add(s1);
            vbox1.add(Title3);
            JScrollPane s2 = new JScrollPane();
            s2.getViewport().add(Selected);
            vbox1.add(s2);
            vbox1.add(Box.createVerticalStrut(15));
            panel.add(vbox1, BorderLayout.CENTER);

            SelectButton.setEnabled(false);
            SelectButton.addActionListener(
            new ActionListener()
            {
                // Adds the selected available disk to the spare list. The disk is refused when it
                // is already listed by location or, if raidSize is known, when its capacity is
                // below raidSize. Example: raidSize 80000 and a 60000 disk show
                // SPARE_DEV_TOO_SHORT.
                public void actionPerformed(ActionEvent e)
                {
                    int row = Available.getSelectedRow();
                    String[] val = null;
                    
                    if (row < 0)
                    {
                        return;
                    }
                    // Upper table rows map to nosparedev. A disk that is selected stays in the
                    // upper table, so the location check below stops it being added twice.
                    DeviceClass temp = (DeviceClass)nosparedev.get(row);
                    boolean isExisted = false;
                    for (int i = 0; i < sparedev.size(); i++)
                    {
                        DeviceClass spare = (DeviceClass)sparedev.get(i);
                        if (spare.GetLocation().equals(temp.GetLocation()))
                        {
                            isExisted = true;
                            break;
                        }
                    }
                    
                    if (isExisted)
                    {
                        return;
                    }
                    // 0 means no array was found on the card, so a disk of any size is accepted.
                    if (raidSize > 0)
                    {
                        String capacity = temp.GetCapacity();
                        // The last two characters of the capacity text are dropped before parsing,
                        // as elsewhere on these pages.
                        int size = Integer.parseInt(capacity.substring(0, capacity.length()-2).trim());
                        if (size < raidSize)
                        {
                            JOptionPane.showMessageDialog(null, 
    		                    ObjectFactory.getString("SPARE_DEV_TOO_SHORT"), 
    		                    ObjectFactory.getString("INFORMATION_MESSAGE_TITLE"), 
    		                    JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    }
                    String loc = temp.GetLocation();
                    
                    // A disk taken off the list earlier on this visit is no longer counted as
                    // deselected once it is added back.
                    for (int i = 0; i < deselected.size(); i++)
                    {
                        DeviceClass d = (DeviceClass)deselected.elementAt(i);
                        if (d.GetLocation().equals(loc))
                        {
                            deselected.remove(i);
                            break;
                        }
                    }
                    
                    sparedev.add(temp);
                    val = new String[] {temp.GetLocation(), temp.GetDiskName(), temp.GetCapacity()};
                    model2.addRow(val);
                    selected.add(temp);
                    Next.setEnabled(true);
                }
            });
            
            DeselectButton.setEnabled(false);
            DeselectButton.addActionListener(
            new ActionListener()
            {
                // Moves the selected spare from the lower list into deselected, once per location,
                // and removes its row.
                public void actionPerformed(ActionEvent e)
                {
                    int row = Selected.getSelectedRow();
                    if (row < 0)
                    {
                        return;
                    }
                    DeviceClass temp = (DeviceClass)sparedev.get(row);
                    boolean isExisted = false;
                    for (int i =0; i < deselected.size(); i++)
                    {
                        DeviceClass d = (DeviceClass)deselected.elementAt(i);
                        if (d.GetLocation().equals(temp.GetLocation()))
                        {
                            isExisted = true;
                            break;
                        }
                    }
                    if (!isExisted)
                    {
                        deselected.add(temp);
                    }
                    // sparedev and model2 change at the same index, so they stay aligned.
                    sparedev.remove(row);
                    model2.removeRow(row);
                    Next.setEnabled(true);
                }
            });
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        void doCancel()
        {
             SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds both lists from the card. Devices that belong to an array are dropped, and the
         * first such device met while scanning from the end supplies raidSize from its array's
         * capacity. The remaining devices are split by isSpare into sparedev and nosparedev.
         */
        void resetParams()
        {
            sparedev.clear();
            nosparedev.clear();
            deselected.clear();
            devices.clear();
            raidSize = 0;
            
            model1.getDataVector().clear();
            model2.getDataVector().clear();
            Selected.getSelectionModel().removeListSelectionListener(desListener);
            Available.getSelectionModel().removeListSelectionListener(secListener);
            
            CardClass c = selectController.card;
            RioArrayAssociateDevice rad = RioArrayAssociateDevice.getInstance();
            ArrayList chan = c.GetChannels();
            for (int i = 0; i < chan.size(); i++)
            {
                ChannelClass channel = (ChannelClass)chan.get(i);
                ArrayList devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            DeviceClass d;
            RAIDArraySet rs;
            int j;
            // Walks backwards, so removing array members does not skip any element.
            for (j = devices.size()-1; j > -1; j--)
            {
                d = (DeviceClass)devices.elementAt(j);
                rs = rad.QueryArray(d);
                if (rs != null)
                {
                    devices.remove(devices.indexOf(d));
                    // Only the first array found sets raidSize; later array members are removed
                    // without changing it.
                    if (raidSize == 0)
                    {
                        String capacity = rs.getCapacity();
                        raidSize = Integer.parseInt(capacity.substring(0, capacity.length() - 2).trim());
                    }
                }
            }
            // Each remaining device goes to exactly one of the two lists.
            for (j = 0; j < devices.size(); j++)
            {
                d = (DeviceClass)devices.elementAt(j);
                if (isSpare(d.DeviceIndex))
                {
                    sparedev.add(d);
                }
                else
                {
                    nosparedev.add(d);
                }
            }
            
            DeviceClass d2;
            String[] val2;
            // Lower table rows are added in sparedev order, and upper rows in nosparedev order
            // below.
            for (int k = 0; k < sparedev.size(); k++)
            {
                d2 = (DeviceClass)sparedev.get(k);
                val2 = new String[] {d2.GetLocation(), d2.GetDiskName(), d2.GetCapacity()};
                model2.addRow(val2);
            }
            
            DeviceClass d1;
            String[] val1;
            for (int u = 0; u < nosparedev.size(); u++)
            {
                d1 = (DeviceClass)nosparedev.get(u);
                val1 = new String[] {d1.GetLocation(), d1.GetDiskName(), d1.GetCapacity()};
                model1.addRow(val1);
            }
            
            // The listener is attached only for the matching mode, so only the button shown in
            // that mode is enabled by a selection.
            if (optionGeneral == D_SPARE_DRIVE)
            {
                Selected.getSelectionModel().addListSelectionListener(desListener);
            }
            else if (optionGeneral == C_SPARE_DRIVE)
            {
                Available.getSelectionModel().addListSelectionListener(secListener);
            }
            
            // Next stays off until a button press changes the lists.
            Next.setEnabled(false);
        }
        /**
         * Same test as the dialog's isSpare, applied to selectController.card; a null spare list
         * gives false.
         */
        boolean isSpare(int index)
        {
            CardClass c = selectController.card;
            int[] spares = c.getSpareDevIndex();
            if (spares != null)
            {
                for (int j = 0; j < spares.length; j++)
                {
                    if (index == spares[j])
                    {
                        return true;
                    }
                }
            }
            else
            {
                return false;
            }
            return false;
        }
    }
    
    /**
     * Page for choosing a striped set (not a RAID10 set) for deletion. Next is enabled
     * once a set row is selected.
     */
    class DelRaid0 extends SIIPanel
    {
        JLabel Title1;
        JLabel Title2;
        JLabel Title3;
        JTable Raid;
        JTable Member;
        DefaultTableModel model1;
        DefaultTableModel model2;
        ArrayList sets;
        RAIDArraySet arrayset;
        Vector devices;
        /**
         * members[j] lists the devices of sets[j] in array-block order, with null where no device
         * on the card has the member's index. members[j] itself stays null when the set has no
         * array block, and members is null when no set qualifies.
         */
        DeviceClass[][] members;
        
        ListSelectionListener raidSelectListener;
        
        public DelRaid0()
        {
            Title1 = new JLabel(ObjectFactory.getString("DELETE_RAID0_LABEL1"));
            Title2 = new JLabel(ObjectFactory.getString("DELETE_RAID0_LABEL2"));
            Title3 = new JLabel(ObjectFactory.getString("DELETE_RAID0_LABEL3"));
            Raid   = new TransferFocusTable();
            Member = new TransferFocusTable();
            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("RAID_TYPE"), 
                        ObjectFactory.getString("RAID_MODEL"), 
                        ObjectFactory.getString("RAID_CAPACITY")
            	    }, 0);
            model2 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"),
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            sets = new ArrayList();
            devices = new Vector();
            
            // Shows the members of the selected set and stores it as arrayset. Any index outside
            // sets, including -1, empties the member table and clears arrayset.
            raidSelectListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (Raid.getSelectedRowCount() > 0)
                    {
                        Next.setEnabled(true);
                    }
                    else
                    {
                        Next.setEnabled(false);
                    }
                    int idx = Raid.getSelectedRow();
                    // The bounds test comes first, so members[idx] is read only for a valid row.
                    // With no sets, the test is true for every index and members is never touched.
                    listMembers(model2, idx < 0 || idx >= sets.size() ? null : members[idx]);
                    if (idx < 0 || idx >= sets.size())
                    {
                        arrayset = null;
                        return;
                    }
                    arrayset = (RAIDArraySet)sets.get(idx);
                }
            };
            
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        void doNext()
        {
            if (arrayset == null)
            {
                return;
            }
            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void setFocus()
        {
            Raid.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);            
            vbox.add(Box.createVerticalStrut(15));
            Title1.setAlignmentX(JLabel.LEFT);
            vbox.add(Title1);
            Raid.setModel(model1);
            Member.setModel(model2);
            
            setSingleSelectionColor(Raid);
            setSingleSelectionColor(Member);

            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Raid);
            vbox.add(s1);
            vbox.add(Box.createVerticalStrut(15));
            Title2.setAlignmentX(JLabel.LEFT);
            vbox.add(Title2);
            JScrollPane s2 = new JScrollPane();
            s2.getViewport().add(Member);
            vbox.add(s2);
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/info.jpg"))), BorderLayout.WEST);
            p.add(Title3, BorderLayout.CENTER);
            vbox.add(p);
            
            panel.add(vbox, BorderLayout.CENTER);
            Raid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The member table is for display only; its rows cannot be selected.
            Member.setRowSelectionAllowed(false);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("DELETE_RAID0_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("DELETE_RAID0_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds the set table and the member matrix for the chosen card on each visit. The
         * member matrix is built from all channel devices of the card. The listener is attached
         * last, after clearSelection, so Next stays disabled until the user picks a set.
         */
        void resetParams()
        {
            devices.clear();
            sets.clear();
            arrayset = null;
            members = null;
            
            model1.getDataVector().clear();
            model2.getDataVector().clear();
            
            Raid.getSelectionModel().removeListSelectionListener(raidSelectListener);

            
            CardClass c = selectController.card;
            ArrayList tmp = c.GetRAIDSet();
            ListIterator it =tmp.listIterator();
            RAIDArraySet r;
            while (it.hasNext()){
                r = (RAIDArraySet)it.next();
                // equals requires the exact type text, so a type that only contains "Striped Set"
                // is not kept here.
                if (r.getRaidType().equals("Striped Set"))
                {
                    sets.add(r);
                }
            }
            if (sets.size() == 0)
            {
                return;
            }
            
            ArrayList chan = c.GetChannels();
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            // One entry per kept set; each inner array is sized by that set's array block.
            members = new DeviceClass[sets.size()][];
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                // A set without an array block keeps a null entry, and listMembers shows no
                // members for it.
                if (block != null)
                {
                    members[j] = new DeviceClass[block.members.length];
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        members[j][k] = getDevice(devices, index);
                    }
                }
                
                RAIDArraySet ary0 = (RAIDArraySet)sets.get(j);
                String[] val1 = new String[]
                {
                    ary0.getRaidType(), ary0.GetMode(), ary0.getCapacity()
                };
                model1.addRow(val1);
            }
            
            // The selection is cleared while the listener is detached; attaching it afterwards
            // means the first event it sees is a user selection.
            Next.setEnabled(false);
            Raid.clearSelection();
            Raid.getSelectionModel().addListSelectionListener(raidSelectListener);
        }
        /**
         * Linear search by DeviceIndex; returns the first match, or null when none matches.
         */
        DeviceClass getDevice(Vector v, int index){
            for (int i = 0; i < v.size(); i++){
                DeviceClass d = (DeviceClass)v.elementAt(i);
                if (d.DeviceIndex == index){
                    return d;
                }
            }
            return null;
        }
    }
    
    /**
     * Same flow as DelRaid0, for sets whose type contains "Mirrored Striped Set". The set table
     * shows GetName in its second column.
     */
    class DelRaid10 extends SIIPanel
    {
        JLabel Title1;
        JLabel Title2;
        JLabel Title3;
        JTable Raid;
        JTable Member;
        DefaultTableModel model1;
        DefaultTableModel model2;
        ArrayList sets;
        RAIDArraySet arrayset;
        Vector devices;
        DeviceClass[][] members;
        
        ListSelectionListener raidSelectListener;

        public DelRaid10()
        {
            Title1 = new JLabel(ObjectFactory.getString("DELETE_RAID10_LABEL1"));
            Title2 = new JLabel(ObjectFactory.getString("DELETE_RAID10_LABEL2"));
            Title3 = new JLabel(ObjectFactory.getString("DELETE_RAID10_LABEL3"));
            Raid   = new TransferFocusTable();
            Member = new TransferFocusTable();
            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("RAID_TYPE"),
            	        ObjectFactory.getString("RAID_MODEL"), 
                        ObjectFactory.getString("RAID_CAPACITY")
            	    }, 0);
            model2 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"),
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            sets = new ArrayList();
            devices = new Vector();
            raidSelectListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (Raid.getSelectedRowCount() > 0)
                    {
                        Next.setEnabled(true);
                    }
                    else
                    {
                        Next.setEnabled(false);
                    }
                    
                    int idx = Raid.getSelectedRow();
                    listMembers(model2, idx < 0 || idx >= sets.size() ? null : members[idx]);
                    if (idx < 0 || idx >= sets.size())
                    {
                        arrayset = null;
                        return;
                    }
                    arrayset = (RAIDArraySet)sets.get(idx);
                }
            };
            
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        void doNext()
        {
            if (arrayset == null)
            {
                return;
            }
            
            SetNext(this);
        }
     
        void doBack()
        {
            SetBack(this);
        }
        
        void setFocus()
        {
            Raid.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);            
            vbox.add(Box.createVerticalStrut(15));
            Title1.setAlignmentX(JLabel.LEFT);
            vbox.add(Title1);
            Raid.setModel(model1);
            Member.setModel(model2);
             
            setSingleSelectionColor(Raid);
            setSingleSelectionColor(Member);
            
            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Raid);
            vbox.add(s1);
            vbox.add(Box.createVerticalStrut(15));
            Title2.setAlignmentX(JLabel.LEFT);
            vbox.add(Title2);
            JScrollPane s2 = new JScrollPane();
            s2.getViewport().add(Member);
            vbox.add(s2);
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/info.jpg"))), BorderLayout.WEST);
            p.add(Title3, BorderLayout.CENTER);
            vbox.add(p);

            panel.add(vbox, BorderLayout.CENTER);
            ContentPanel.remove(Cushion);
            Raid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("DELETE_RAID10_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("DELETE_RAID10_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds the set table and member matrix the same way DelRaid0 does.
         */
        void resetParams()
        {
            devices.clear();
            sets.clear();
            arrayset = null;
            members = null;
            
            model1.getDataVector().clear();
            model2.getDataVector().clear();
            
            Raid.getSelectionModel().removeListSelectionListener(raidSelectListener);

            
            CardClass c = selectController.card;
            ArrayList tmp = c.GetRAIDSet();
            ListIterator it =tmp.listIterator();
            RAIDArraySet r;
            while (it.hasNext()){
                r = (RAIDArraySet)it.next();
                // indexOf matches any type text that contains this phrase, not only an exact one.
                if (r.getRaidType().indexOf("Mirrored Striped Set") >= 0)
                {
                    sets.add(r);
                }
            }
            if (sets.size() == 0)
            {
                return;
            }
            
            ArrayList chan = c.GetChannels();
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            members = new DeviceClass[sets.size()][];
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    members[j] = new DeviceClass[block.members.length];
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        members[j][k] = getDevice(devices, index);
                    }
                }
                
                RAIDArraySet ary0 = (RAIDArraySet)sets.get(j);
                String[] val1 = new String[]
                {
                    ary0.getRaidType(), ary0.GetName(), ary0.getCapacity()
                };
                model1.addRow(val1);
            }
            
            Next.setEnabled(false);
            Raid.clearSelection();
            Raid.getSelectionModel().addListSelectionListener(raidSelectListener);
        }
        /**
         * Same lookup as DelRaid0.getDevice.
         */
        DeviceClass getDevice(Vector v, int index){
            for (int i = 0; i < v.size(); i++){
                DeviceClass d = (DeviceClass)v.elementAt(i);
                if (d.DeviceIndex == index){
                    return d;
                }
            }
            return null;
        }
    }    
   
    /**
     * Delete page for mirrored sets, with the same listener, matrix and Next rules as DelRaid0.
     */
    class DelRaid1 extends SIIPanel
    {
        JLabel Title1;
        JLabel Title2;
        JTable Raid;
        JTable Member;
        DefaultTableModel model1;
        DefaultTableModel model2;
        ArrayList sets;
        RAIDArraySet arrayset;
        Vector devices;
        DeviceClass[][] members;
        
        ListSelectionListener raidSelectListener;
        public DelRaid1()
        {
            Title1 = new JLabel(ObjectFactory.getString("DELETE_RAID1_LABEL1"));
            Title2 = new JLabel(ObjectFactory.getString("DELETE_RAID1_LABEL2"));
            Raid   = new TransferFocusTable();
            Member = new TransferFocusTable();
            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("RAID_TYPE"), 
                        ObjectFactory.getString("RAID_MODEL"), 
                        ObjectFactory.getString("RAID_CAPACITY")
            	    }, 0);
            model2 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"),
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            sets = new ArrayList();
            devices = new Vector();
            
            raidSelectListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (Raid.getSelectedRowCount() > 0)
                    {
                        Next.setEnabled(true);
                    }
                    else
                    {
                        Next.setEnabled(false);
                    }
                    
                    int idx = Raid.getSelectedRow();
                    listMembers(model2, idx < 0 || idx >= sets.size() ? null : members[idx]);
                    if (idx < 0 || idx >= sets.size())
                    {
                        arrayset = null;
                        return;
                    }
                    arrayset = (RAIDArraySet)sets.get(idx);
                }
            };
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        void doNext()
        {
            if (arrayset == null)
            {
                return;
            }
            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        void setFocus()
        {
            Raid.requestFocus();
        }
        
        void AddDetail(JPanel panel)
        {
            Title1.setAlignmentX(JLabel.LEFT);
            Title2.setAlignmentX(JLabel.LEFT);
            
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(15));    
            JPanel p1 = new JPanel();
            p1.setLayout(new BorderLayout());
            p1.add(Title1, BorderLayout.WEST);
            vbox.add(p1);
            Raid.setModel(model1);
            Member.setModel(model2);
            
            setSingleSelectionColor(Raid);
            setSingleSelectionColor(Member);
             
            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Raid);
            vbox.add(s1);
            vbox.add(Box.createVerticalStrut(15));
            JPanel p2 = new JPanel();
            p2.setLayout(new BorderLayout());
            p2.add(Title2, BorderLayout.WEST);
            vbox.add(p2);
            JScrollPane s2 = new JScrollPane();
            s2.getViewport().add(Member);
            vbox.add(s2);
            vbox.add(Box.createVerticalStrut(20));
            panel.add(vbox, BorderLayout.CENTER);
            Raid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            Member.setRowSelectionAllowed(false);
        }
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("DELETE_RAID1_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("DELETE_RAID1_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Rebuilds the set table and member matrix for the chosen card, the same way DelRaid0
         * does.
         */
        void resetParams()
        {
        	devices.clear();
        	sets.clear();
        	arrayset = null;
            members = null;
            
            model1.getDataVector().clear();
        	model2.getDataVector().clear();
        	
        	Raid.getSelectionModel().removeListSelectionListener(raidSelectListener);
        	
            CardClass c = selectController.card;
            ArrayList tmp =c.GetRAIDSet();
            ListIterator it =tmp.listIterator();
            RAIDArraySet r;
            while (it.hasNext()){
                r = (RAIDArraySet)it.next();
                // equals requires the exact text "Mirrored Set", so "Mirrored Striped Set" sets
                // are not listed on this page.
                if (r.getRaidType().equals("Mirrored Set"))
                {
                    sets.add(r);
                }
            }
        	if (sets.size() == 0)
        	{
        		return;
        	}
        	
            ArrayList chan = c.GetChannels();
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            members = new DeviceClass[sets.size()][];
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    members[j] = new DeviceClass[block.members.length];
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        members[j][k] = getDevice(devices, index);
                    }
                }
                
                // array was read at the top of this loop pass and is sets[j], so it supplies the
                // row text.
                String[] val1 = new String[]{array.getRaidType(), array.GetMode(), array.getCapacity()};
            	model1.addRow(val1);
            }
            
        	Next.setEnabled(false);
        	Raid.clearSelection();
        	Raid.getSelectionModel().addListSelectionListener(raidSelectListener);
        }
        /**
         * Same lookup as DelRaid0.getDevice.
         */
        DeviceClass getDevice(Vector v, int index){
            for (int i = 0; i < v.size(); i++){
                DeviceClass d = (DeviceClass)v.elementAt(i);
                if (d.DeviceIndex == index){
                    return d;
                }
            }
            return null;
        }
    }

    /**
     * Picks the set whose rebuild rate RebuildRate will change. RebuildRate.resetParams reads
     * arrayset, and run() sends it.
     */
    class SelectArray extends SIIPanel
    {
        JLabel Title1;
        JLabel Title2;
        JTable Raid;
        JTable Member;
        DefaultTableModel model1;
        DefaultTableModel model2;
        ArrayList sets;
        RAIDArraySet arrayset;
        Vector devices;
        DeviceClass[][] members;
        
        ListSelectionListener raidSelectListener;
        
        public SelectArray()
        {
            Title1 = new JLabel(ObjectFactory.getString("SELECT_ARRAY_LABEL1"));
            Title2 = new JLabel(ObjectFactory.getString("SELECT_ARRAY_LABEL2"));
            Raid   = new TransferFocusTable();
            Member = new TransferFocusTable();
            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("RAID_TYPE"), 
                        ObjectFactory.getString("RAID_MODEL"), 
                        ObjectFactory.getString("RAID_CAPACITY")
            	    }, 0);
            model2 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("DEVICE_LOCATION"),
                        ObjectFactory.getString("DEVICE_MODEL"),
                        ObjectFactory.getString("DEVICE_CAPACITY")
            	    }, 0);
            sets = new ArrayList();
            devices = new Vector();
            
            raidSelectListener = new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (Raid.getSelectedRowCount() > 0)
                    {
                        Next.setEnabled(true);
                    }
                    else
                    {
                        Next.setEnabled(false);
                    }
                    
                    int idx = Raid.getSelectedRow();
                    listMembers(model2, idx < 0 || idx >= sets.size() ? null : members[idx]);
                    if (idx < 0 || idx >= sets.size())
                    {
                        arrayset = null;
                        return;
                    }
                    arrayset = (RAIDArraySet)sets.get(idx);
                }
            };
            
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        void doNext()
        {
            if (arrayset == null)
            {
                return;
            }
            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        void setFocus()
        {
            Raid.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            Title1.setAlignmentX(JLabel.LEFT);
            Title2.setAlignmentX(JLabel.LEFT);
            ContentPanel.remove(Cushion);
            
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(15));    
            JPanel p1 = new JPanel();
            p1.setLayout(new BorderLayout());
            p1.add(Title1, BorderLayout.WEST);
            vbox.add(p1);
            Raid.setModel(model1);
            Member.setModel(model2);
            
            setSingleSelectionColor(Raid);
            setSingleSelectionColor(Member);
             
            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Raid);
            vbox.add(s1);
            vbox.add(Box.createVerticalStrut(15));
            JPanel p2 = new JPanel();
            p2.setLayout(new BorderLayout());
            p2.add(Title2, BorderLayout.WEST);
            vbox.add(p2);
            JScrollPane s2 = new JScrollPane();
            s2.getViewport().add(Member);
            vbox.add(s2);
            vbox.add(Box.createVerticalStrut(20));
            panel.add(vbox, BorderLayout.CENTER);
            Raid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("SELECT_ARRAY_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            
            pane.add(t1);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        void resetParams()
        {
            devices.clear();
            sets.clear();
            arrayset = null;
            members = null;
            
            model1.getDataVector().clear();
            model2.getDataVector().clear();
            
            Raid.getSelectionModel().removeListSelectionListener(raidSelectListener);

            
            CardClass c = selectController.card;
            ArrayList tmp =c.GetRAIDSet();
            ListIterator it =tmp.listIterator();
            RAIDArraySet r;
            while (it.hasNext()){
                r = (RAIDArraySet)it.next();
                // indexOf("Mirrored") keeps every type whose text contains that word, including
                // "Mirrored Set" and "Mirrored Striped Set".
                if (r.getRaidType().indexOf("Mirrored") >= 0)
                {
                    sets.add(r);
                }
            }
            if (sets.size() == 0)
            {
                return;
            }
            
            ArrayList chan = c.GetChannels();
            ChannelClass channel;
            ArrayList devs;
            for (int i = 0; i < chan.size(); i++)
            {
                channel = (ChannelClass)chan.get(i);
                devs = channel.GetDevices();
                devices.addAll(devs);
            }
            
            members = new DeviceClass[sets.size()][];
            RAIDArraySet array;
            RioArrayBlockClass block;
            int index;
            for (int j = 0; j < sets.size(); j++)
            {
                array = (RAIDArraySet)sets.get(j);
                block = array.getArrayBlock();
                if (block != null)
                {
                    members[j] = new DeviceClass[block.members.length];
                    for (int k = 0; k < block.members.length; k++)
                    {
                        index = block.members[k].DevIdx;
                        members[j][k] = getDevice(devices, index);
                    }
                }
                
                RAIDArraySet ary0 = (RAIDArraySet)sets.get(j);
                String[] val1 = new String[]
                {
                    ary0.getRaidType(), ary0.GetName(), ary0.getCapacity()
                };
                model1.addRow(val1);
            }
            
            Next.setEnabled(false);
            Raid.clearSelection();
            Raid.getSelectionModel().addListSelectionListener(raidSelectListener);
            // Focus is also requested here; SetNext requests it again through setFocus right
            // after.
            Raid.requestFocus();
        }
        /**
         * Same lookup as DelRaid0.getDevice.
         */
        DeviceClass getDevice(Vector v, int index){
            for (int i = 0; i < v.size(); i++){
                DeviceClass d = (DeviceClass)v.elementAt(i);
                if (d.DeviceIndex == index){
                    return d;
                }
            }
            return null;
        }
    }
    
    /**
     * Last page of every sequence. Next, labelled FINISH_BUTTON, starts the chosen operation;
     * Cancel, enabled again when the operation ends, closes the dialog.
     */
    class Finish extends SIIPanel
    {
	    /**
	     * Created in doNext; the listener reads this field to stop the timer.
	     */
	    private Timer timer;
	    private JProgressBar progressBar;
	    
        public Finish()
        {
            timer = null;
            progressBar = new JProgressBar();
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        //Runs the operation in a worker thread and polls for its end.
        void doNext()
        {
            // The wait cursor and the disabled buttons stop the user from leaving, or starting the
            // operation again, while it runs.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Next.setEnabled(false);
            Back.setEnabled(false);
            Cancel.setEnabled(false);
            // The worker runs the dialog's run(), which reads the page fields of the chosen
            // sequence.
            Thread th = new Thread(SIIWizardDialog.this);
            th.start();
            
            // An indeterminate bar animates without progress values, because run() reports only
            // completion.
            progressBar.setIndeterminate(true);
            progressBar.setVisible(true);
            
            // The Swing timer fires on the event thread every 50 ms, so the button changes below
            // happen there. The timer stops itself on the first tick that sees the flag set.
            timer = new Timer(50, new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    if (hasOperationFinished)
                    {
                        // Focus moves to Cancel, the only button enabled again.
                        timer.stop();
                        Cancel.setEnabled(true);
                        Cancel.transferFocus();
                        Cancel.requestFocus();
                    }
                }
            });
            timer.start();
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            String text = ObjectFactory.getString("FINISH_COMMENT_TEXT");
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/cloud.jpg"))));
            hbox.add(Box.createHorizontalStrut(15));
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(new JLabel(text));
            vbox.add(Box.createVerticalStrut(40));
            vbox.add(progressBar);
            hbox.add(vbox);
            // The bar is hidden until doNext shows it.
            progressBar.setVisible(false);
            ContentPanel.remove(Cushion);
        
            panel.setLayout(new BorderLayout());
            panel.add(hbox, BorderLayout.CENTER);
            // This page labels its Next button FINISH_BUTTON; Welcome sets NEXT_BUTTON on its own.
            Next.setText(ObjectFactory.getString("FINISH_BUTTON"));
        }
        
        void AddTitle(JPanel pane)
        {
            JLabel title = new JLabel(ObjectFactory.getString("FINISH_TILTE"));
            Font f = new Font("Arial", Font.BOLD, 12);
            title.setFont(f);
            title.setBackground(Color.white);
            pane.setLayout(new GridLayout(1, 1));
            pane.add(title);
        }
        
        void setFocus()
        {
            Next.requestFocus();
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Nothing to rebuild: this page only starts the operation.
         */
        void resetParams()
        {
            
        }
    }
    
    /**
     * Page with a 0 to 100 slider for the rebuild rate of the set chosen on SelectArray; rate
     * follows the slider.
     */
    class RebuildRate extends SIIPanel
    {
        JSlider slider;
        JLabel  Title1;
        
        /**
         * Holds 0 to 100, which fits in a byte without changing sign.
         */
        byte rate;
        
        public RebuildRate()
        {
            // Arguments are minimum 0, maximum 100, start value 0.
            slider = new JSlider(0, 100, 0);
            Title1 = new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_LABEL1"));
            
            rate = 0;
            
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        void doNext()
        {
            // The value is read again here, so rate matches the slider even if no change event
            // arrived.
            rate = (byte)slider.getValue();
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        void setFocus()
        {
            slider.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            panel.setLayout(new BorderLayout());
            Box vbox = new Box(BoxLayout.Y_AXIS);
            
            vbox.add(Box.createVerticalStrut(15));
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
            p.add(Title1, BorderLayout.CENTER);
            vbox.add(p);
            vbox.add(Box.createVerticalStrut(15));
            slider.setOrientation(JSlider.HORIZONTAL);
            slider.setPaintTicks(true);
            slider.setMajorTickSpacing(10);
            slider.setMinorTickSpacing(5);
            slider.setPaintLabels(false);
            // With snap to ticks set and minor ticks every 5, the slider settles on multiples of
            // 5.
            slider.setSnapToTicks(true);
            // Any move of the slider stores the new rate and enables Next.
            slider.addChangeListener(
                new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        rate = (byte)slider.getValue();
                        Next.setEnabled(true);
                    }
                });
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(Box.createHorizontalStrut(25));
            hbox.add(new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_LOW_LABEL")));
            hbox.add(slider);
            hbox.add(new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_HIGH_LABEL")));
            hbox.add(Box.createHorizontalStrut(25));
            vbox.add(hbox);
            vbox.add(Box.createVerticalStrut(110));
            panel.add(vbox, BorderLayout.CENTER);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Starts the slider at the set's current rate. setValue fires stateChanged when the value
         * changes, which enables Next, so Next is disabled after it and turns on only when the
         * user moves the slider. selectArray.arrayset is not null here, because SelectArray.doNext
         * does not advance without it.
         */
        void resetParams()
        {
            rate = (byte)selectArray.arrayset.getRebuildRate();
            slider.setValue(rate);
            Next.setEnabled(false);
        }
    }
    
    /**
     * Lists every card with its name and PCI bus and device numbers, and stores the selected card
     * in card, which the operation pages read. With one card, SetNext writes card directly and
     * this page is not shown.
     */
    class SelectController extends SIIPanel
    {
        JLabel Title1;
        JTable Controller;
        DefaultTableModel model1;
        
        ArrayList cards;
        /**
         * Read by every operation page's resetParams through selectController.card.
         */
        CardClass card;
        
        public SelectController()
        {
            Title1 = new JLabel(ObjectFactory.getString("SELECT_CONTROLLER_LABEL1"));
            Controller   = new TransferFocusTable();
            model1 = new DefaultTableModel(
            	    new String[]
            	    {
            	        ObjectFactory.getString("SELECT_CONTROLLER_LABEL2"), 
                        ObjectFactory.getString("SELECT_CONTROLLER_LABEL3"),
                        ObjectFactory.getString("SELECT_CONTROLLER_LABEL4")
            	    }, 0);
            
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        /**
         * The page stays until the listener has stored a card.
         */
        void doNext()
        {
            if (card == null)
            {
                return;
            }
            
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        void setFocus()
        {
            Controller.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        /**
         * Lays out a title and the card table, then fills the table and attaches the listener that
         * stores the selected card.
         */
        void AddDetail(JPanel panel)
        {
            ContentPanel.remove(Cushion);
            panel.setLayout(new BorderLayout());
            
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(15));
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(Title1, BorderLayout.CENTER);
            Title1.setAlignmentX(JLabel.LEFT);
            vbox.add(p);
            Controller.setModel(model1);
            setSingleSelectionColor(Controller);
            JScrollPane s1 = new JScrollPane();
            s1.getViewport().add(Controller);
            vbox.add(s1);
            vbox.add(Box.createVerticalStrut(80));
            panel.add(vbox, BorderLayout.CENTER);
            
            // The card list is read here, in AddDetail, and row i of the table is cards[i].
            cards = ObjectFactory.QueryComputer().GetCards();
            CardClass c;
            String[] value;
            for (int i = 0; i < cards.size(); i++)
            {
                c = (CardClass)cards.get(i);
                value = new String[]
                {
                    c.GetName(), Integer.toString(c.GetPciBusNum()), 
                    Integer.toString(c.GetPciDevNum())
                };
                model1.addRow(value);
            }
            
            Controller.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // An index outside cards, including -1 after clearSelection, leaves card unchanged.
            Controller.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        int index = Controller.getSelectedRow();
                        if (index < 0 || index >= cards.size())
                        {
                            return;
                        }
                        card = (CardClass)cards.get(index);
                    }
                });
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(2, 1));
            JLabel t1 = new JLabel(ObjectFactory.getString("SELECT_CONTROLLER_MAINTITLE"));
            Font f1 = new Font("Arial", Font.BOLD, 14);
            t1.setFont(f1);
            t1.setBackground(Color.white);
            JLabel t2 = new JLabel(ObjectFactory.getString("SELECT_CONTROLLER_SUBTITLE"));
            Font f2 = new Font("Arial", Font.PLAIN, 12);
            t2.setFont(f2);
            t2.setBackground(Color.white);
            
            pane.add(t1);
            pane.add(t2);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Clearing the selection and setting card to null before selecting row 0 makes the
         * listener store the first card. With no rows, card stays null and doNext refuses.
         */
        void resetParams()
        {
            Controller.clearSelection();
            card = null;
            if (Controller.getRowCount() > 0)
            {
                Controller.setRowSelectionInterval(0, 0);
            }
        }
    }
    
    /**
     * Main menu with five rows in the order of options. A row's flag in enableMain decides whether
     * it is drawn black or grey and whether Next accepts it.
     */
    class WizardGeneral extends SIIPanel
    {
        String header = ObjectFactory.getString("MAIN_OPERAION_MENU");
        int selectedrow = -1;
        /**
         * Row texts; row i corresponds to options[i] and enableMain[i].
         */
        String[][] optiontable = new String[][]
            { 
                { ObjectFactory.getString("MAIN_OPT_0")}, 
                { ObjectFactory.getString("MAIN_OPT_1")},
                { ObjectFactory.getString("MAIN_OPT_2")},
                { ObjectFactory.getString("MAIN_OPT_3")},
                { ObjectFactory.getString("MAIN_OPT_4")}
            };
            
	    /**
	     * Cells cannot be edited, so a double click selects a row instead of starting an editor.
	     */
	    DefaultTableModel model = 
				new DefaultTableModel(optiontable, new String[] { header })
				{
				    public boolean isCellEditable(int row, int column)
				    {
				        return false;
				    }
				};

	    JTable tlist = new TransferFocusTable()
        {
	        public void changeSelection(int rowIndex, int columnIndex, boolean iContrl, boolean iShift)
	        {
	            super.changeSelection(rowIndex, columnIndex, iContrl, iShift);
	        }
	    };
        int selindex = -1;
        /**
         * Maps each menu row to an optionGeneral value; rows 3 and 4 hold C_SPARE_DRIVE (4) and
         * D_SPARE_DRIVE (3).
         */
        int[] options = new int[]{CREATE_RAID_SET, DELETE_RAID_SET, MODIFY_RAID_SET, C_SPARE_DRIVE, D_SPARE_DRIVE};
        
        void setFocus()
        {
            tlist.requestFocus();
        }
        
        public WizardGeneral()
        {
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        /**
         * Stores the chosen main operation and moves on. For create, delete and modify, option and
         * Current are left to the chooser that comes next.
         */
        void doNext()
        {
            int index = tlist.getSelectedRow();
            if (index < 0 || index >= Operation.length)
            {
                return;
            }
            // A greyed row keeps the page in place.
            if (enableMain[index] == 0)
            {
                return;
            }
            else
            {
                optionGeneral = options[index];
                // The spare flows switch to their own sequence here and set option
                // SELECT_RAID1_SPARE for run(). Both flows use the same page, so its buttons and
                // title are switched to match.
                if(optionGeneral == D_SPARE_DRIVE)
                {
                	//deselect spare Drive
		            option = SELECT_RAID1_SPARE;
		            Current = DSpare;
	            	createRaidSpare.SelectButton.setVisible(false);
	            	createRaidSpare.DeselectButton.setVisible(true);
	            	createRaidSpare.Title1.setText(
	                	ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_DESELECT_TITLE"));
                }
                else if(optionGeneral == C_SPARE_DRIVE)
                {
		            //select spare Drive
		            option = SELECT_RAID1_SPARE;
		            Current = CSpare;
		            createRaidSpare.SelectButton.setVisible(true);
		            createRaidSpare.DeselectButton.setVisible(false);
		            createRaidSpare.Title1.setText(
		                ObjectFactory.getString("CREATE_DELETE_SPARE_DRIVE_SELECT_TITLE"));	            	
                }
            }
            // For create, delete or modify, SetNext picks the chooser from optionGeneral.
            // wizardGernal is at index 1 in every sequence, so the search finds it whatever
            // Current holds.
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        /**
         * Lays out the option table without a grid or header and attaches the renderer that greys
         * disabled rows.
         */
        void AddDetail(JPanel panel)
        {
            tlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tlist.setShowGrid(false);
            tlist.setOpaque(false);
            tlist.setModel(model);
            // The renderer reads enableMain at paint time, so the colours follow the flags
            // SetEnabled computed last.
            tlist.getColumn(header).setCellRenderer(new OptionListCellRenderer());
            tlist.setTableHeader(null);
            tlist.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        int index = tlist.getSelectedRow();
                    }
                });
                
            JScrollPane scrollPane = new JScrollPane(tlist);
            
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(5));
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(Box.createHorizontalStrut(5));
            hbox.add(scrollPane);
            hbox.add(Box.createHorizontalStrut(5));
            vbox.add(hbox);
            vbox.add(Box.createVerticalStrut(5));
            
            panel.setLayout(new BorderLayout());
            panel.add(vbox, BorderLayout.CENTER);
            ContentPanel.remove(Cushion);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(1, 1));
            JLabel title = new JLabel(header);
            title.setBackground(Color.white);
            Font f = new Font("Arial", Font.BOLD, 14);
            title.setFont(f);
            pane.add(title);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Greys rows whose flag is 0 and draws rows whose flag is 1 in black. hasFocus is passed
         * as false, so no focus border is drawn.
         */
        class OptionListCellRenderer extends DefaultTableCellRenderer
        {
                public Component getTableCellRendererComponent(JTable table, Object value, 
                    boolean isSelected, boolean hasFocus, int row, int column)
                {
                    if (row < enableMain.length && enableMain[row] == 0)
                    {
                        this.setForeground(Color.lightGray);
                    }
                    else if (row < enableMain.length && enableMain[row] == 1)
                    {
                        this.setForeground(Color.black);
                    }
                    return super.getTableCellRendererComponent(table, value, 
                        isSelected, false, row, column);
                }
        }
        /**
         * Preselects the first enabled row, so Next works at once. With no enabled row nothing is
         * selected, and doNext returns on the -1 index.
         */
        void resetParams()
        {
        	for (int i = 0; i < enableMain.length; i++)
        	{
        		if (enableMain[i] == 1)
        		{
        			tlist.setRowSelectionInterval(i, i);
        			break;
        		}
        	}
        	// Asks for focus inside the window; SetNext also calls setFocus after this.
        	tlist.requestFocusInWindow();
        }
    }
	
	/**
	 * Sub-menu for the four create types. doNext maps the chosen row through options to option and
	 * to that type's sequence, then continues from this page inside the new Current, where it sits
	 * at index 2.
	 */
	class CreateChooser extends SIIPanel
    {
	    String header = ObjectFactory.getString("CREATE_OPERAION_MENU");
	    int selectedrow = -1;
	    String[][] optiontable = new String[][]
	    { 
	        { ObjectFactory.getString("CREATE_OPT_0")}, 
	        { ObjectFactory.getString("CREATE_OPT_1")},
	        { ObjectFactory.getString("CREATE_OPT_2")},
	        { ObjectFactory.getString("CREATE_OPT_3")}
	    };
	    DefaultTableModel model = 
	        new DefaultTableModel(optiontable, new String[] { header })
	    {
	        public boolean isCellEditable(int row, int column)
	        {
	            return false;
	        }
	    };

	    JTable tlist = new TransferFocusTable()
	        {
		        public void changeSelection(int rowIndex, int columnIndex, boolean iContrl, boolean iShift)
		        {
		            super.changeSelection(rowIndex, columnIndex, iContrl, iShift);
		        }
		    };
	    int selindex = -1;
	    /**
	     * Row i maps to the C_RAID_SET constant with the same value.
	     */
	    int[] options = new int[]{C_RAID_SET_0, C_RAID_SET_1_DUP, C_RAID_SET_1_NODUP, C_RAID_SET_10};
	    /**
	     * Holds the last create type chosen here.
	     */
	    int rioType = 0;
	    
	    public CreateChooser()
	    {
	        try
	        {
	            jbInit();
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }
	    }
	    
	    void doNext()
        {
            int index = tlist.getSelectedRow();
            if (index < 0 || index >= Operation.length)
            {
                return;
            }
            
            // A greyed row keeps the page in place.
            if (enableCreate[index] == 0)
            {
                return;
            }
            
            // Each choice fixes both the run() id and the page sequence.
            rioType= options[index];
            switch (rioType)
            {
                case C_RAID_SET_0:
                    option = CREATE_RAID0_SET;
                    Current = CRaid0;
                    break;
                case C_RAID_SET_1_DUP:
                    option = CREATE_RAID1_SET_DUP;
                    Current = CRaid1Dup;
                    break;
                case C_RAID_SET_1_NODUP:
                    option = CREATE_RAID1_SET_NODUP;
                    Current = CRaid1NoDup;
                    break;
                case C_RAID_SET_10:
                    option = CREATE_RAID10_SET;
                    Current = CRaid10;
                    break;
            }
            
            SetNext(this);
        }
        
        /**
         * Current goes back to oldCurrent first, so SetBack finds this chooser at index 2 and
         * returns to wizardGernal.
         */
        void doBack()
        {
            Current = oldCurrent;
            SetBack(this);
        }
        void setFocus()
        {
            tlist.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            tlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tlist.setShowGrid(false);
            tlist.setOpaque(false);
            tlist.setModel(model);
            tlist.setTableHeader(null);
            tlist.getColumn(header).setCellRenderer(new OptionListCellRenderer());
            tlist.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        int index = tlist.getSelectedRow();
                    }
                });
                
            JScrollPane scrollPane = new JScrollPane(tlist);
            
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(15));
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(Box.createHorizontalStrut(5));
            hbox.add(scrollPane);
            hbox.add(Box.createHorizontalStrut(5));
            vbox.add(hbox);
            vbox.add(Box.createVerticalStrut(15));
            
            panel.setLayout(new BorderLayout());
            panel.add(vbox, BorderLayout.CENTER);
            ContentPanel.remove(Cushion);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(1, 1));
            JLabel title = new JLabel(header);
            title.setBackground(Color.white);
            Font f = new Font("Arial", Font.BOLD, 14);
            title.setFont(f);
            pane.add(title);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Same colouring rule as the main menu, reading enableCreate.
         */
        class OptionListCellRenderer extends DefaultTableCellRenderer
        {
                public Component getTableCellRendererComponent(JTable table, Object value, 
                    boolean isSelected, boolean hasFocus, int row, int column)
                {
                    if (row < enableCreate.length && enableCreate[row] == 0)
                    {
                        this.setForeground(Color.lightGray);
                    }
                    else if (row < enableCreate.length && enableCreate[row] == 1)
                    {
                        this.setForeground(Color.black);
                    }
                    return super.getTableCellRendererComponent(table, value, 
                        isSelected, false, row, column);
                }
        }
        
        /**
         * Selects the first enabled create row. When the create row was accepted, SetEnabled has
         * enabled at least the first three rows, so a row is always selected here.
         */
        void resetParams()
        {
            for (int i = 0; i < enableCreate.length; i++)
            {
                if (enableCreate[i] == 1)
                {
                    tlist.setRowSelectionInterval(i, i);
                    break;
                }
            }
        }
    }
	
	/**
	 * Sub-menu for the three delete types, with the same flow as CreateChooser.
	 */
	class DeleteChooser extends SIIPanel
    {
	    String header = ObjectFactory.getString("DELETE_OPERAION_MENU");
	    int selectedrow = -1;
	    String[][] optiontable = new String[][]
	    { 
	        { ObjectFactory.getString("DELETE_OPT_0")}, 
	        { ObjectFactory.getString("DELETE_OPT_1")},
	        { ObjectFactory.getString("DELETE_OPT_2")}
	    };
	    DefaultTableModel model = 
	        new DefaultTableModel(optiontable, new String[] { header })
	    {
	        public boolean isCellEditable(int row, int column)
	        {
	            return false;
	        }
	    };

	    JTable tlist = new TransferFocusTable()
        {
	        public void changeSelection(int rowIndex, int columnIndex, boolean iContrl, boolean iShift){
	            super.changeSelection(rowIndex, columnIndex, iContrl, iShift);
	        }
	    };
	    JTabbedPane tab = new JTabbedPane();
	    
	    int selindex = -1;
	    /**
	     * Row 0, 1 or 2 leads to DRaid0, DRaid1 or DRaid10 and to the matching run() id.
	     */
	    int[] options = new int[]{D_RAID_SET_0, D_RAID_SET_1, D_RAID_SET_10};
	    int rioType = 0;
	    
	    public DeleteChooser(){
	        try{
	            jbInit();
	        }catch(Exception ex){
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * A row is refused when no selection exists or its enableDelete flag is 0.
	     */
	    void doNext(){
            int index = tlist.getSelectedRow();
            if (index < 0 || index >= Operation.length){
                return;
            }
            
            if (enableDelete[index] == 0){
                return;
            }
            
            rioType= options[index];
            switch (rioType){
                case D_RAID_SET_0:
                    option = DELETE_RAID0_SET;
                    Current = DRaid0;
                    break;
                case D_RAID_SET_1:
                    option = DELETE_RAID1_SET;
                    Current = DRaid1;
                    break;
                case D_RAID_SET_10:
                	option = DELETE_RAID10_SET;
                	Current = DRaid10;
                	break;
            }
            
            SetNext(this);
        }
        
        /**
         * Resets Current so SetBack finds this chooser at index 3 of oldCurrent.
         */
        void doBack(){
            Current = oldCurrent;
            SetBack(this);
        }
        void setFocus(){
            tlist.requestFocus();
        }
        
        void doHelp(){
            FirmwareHandler.ShowHelp();
        }

        void AddDetail(JPanel panel){
            tlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tlist.setShowGrid(false);
            tlist.setOpaque(false);
            tlist.setModel(model);
            tlist.setTableHeader(null);
            tlist.getColumn(header).setCellRenderer(new OptionListCellRenderer());
            tlist.getSelectionModel().addListSelectionListener(
                new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e){
                        int index = tlist.getSelectedRow();
                    }
                });
                
            JScrollPane scrollPane = new JScrollPane(tlist);
            
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(5));
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(Box.createHorizontalStrut(5));
            hbox.add(scrollPane);
            hbox.add(Box.createHorizontalStrut(5));
            vbox.add(hbox);
            vbox.add(Box.createVerticalStrut(5));
            
            panel.setLayout(new BorderLayout());
            panel.add(vbox, BorderLayout.CENTER);
            ContentPanel.remove(Cushion);
        }
        
        void AddTitle(JPanel pane){
            pane.setLayout(new GridLayout(1, 1));
            JLabel title = new JLabel(header);
            title.setBackground(Color.white);
            Font f = new Font("Arial", Font.BOLD, 14);
            title.setFont(f);
            pane.add(title);
        }
        void doCancel(){
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Same colouring rule as the main menu, reading enableDelete.
         */
        class OptionListCellRenderer extends DefaultTableCellRenderer
        {
                public Component getTableCellRendererComponent(JTable table, Object value, 
                    boolean isSelected, boolean hasFocus, int row, int column)
                {
                    if (row < enableDelete.length && enableDelete[row] == 0)
                    {
                        this.setForeground(Color.lightGray);
                    }
                    else if (row < enableDelete.length && enableDelete[row] == 1)
                    {
                        this.setForeground(Color.black);
                    }
                    return super.getTableCellRendererComponent(table, value, 
                        isSelected, false, row, column);
                }
        }
        /**
         * Selects the first enabled delete row. When the delete row was enabled only by spares, no
         * row is enabled and none is selected.
         */
        void resetParams()
        {
            for (int i = 0; i < enableDelete.length; i++)
            {
                if (enableDelete[i] == 1)
                {
                    tlist.setRowSelectionInterval(i, i);
                    break;
                }
            }
        }
    }
	
	/**
	 * Sub-menu for adding a member or setting the rebuild rate. The rows lead to the NewMember and
	 * Rebuild sequences.
	 */
	class ModifyChooser extends SIIPanel
    {
	    String header = ObjectFactory.getString("MODIFY_OPERAION_MENU");
	    int selectedrow = -1;
	    String[][] optiontable = new String[][]
	    { 
	        { ObjectFactory.getString("MODIFY_OPT_0")}, 
	        { ObjectFactory.getString("MODIFY_OPT_1")}
	    };
	    DefaultTableModel model = 
	        new DefaultTableModel(optiontable, new String[] { header })
	    {
	        public boolean isCellEditable(int row, int column)
	        {
	            return false;
	        }
	    };

	    JTable tlist = new TransferFocusTable()
        {
	        public void changeSelection(int rowIndex, int columnIndex, boolean iContrl, boolean iShift)
	        {
	            super.changeSelection(rowIndex, columnIndex, iContrl, iShift);
	        }
	    };
	    int selindex = -1;
	    /**
	     * Row 0 is ADD_NEW_MEMBERS_RAID1 and row 1 is SET_REBUILD_RATE_RAID1.
	     */
	    int[] options = new int[]{ADD_NEW_MEMBERS_RAID1, SET_REBUILD_RATE_RAID1};
	    int rioMod = 0;
	    
	    public ModifyChooser()
	    {
	        try
	        {
	            jbInit();
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }
	    }
	    
	    /**
	     * A row is refused when no selection exists or its enableModify flag is 0.
	     */
	    void doNext()
        {
            int index = tlist.getSelectedRow();
            if (index < 0 || index >= Operation.length)
            {
                return;
            }
            
            if (enableModify[index] == 0)
            {
                return;
            }
            
            rioMod= options[index];
            switch (rioMod)
            {
                case ADD_NEW_MEMBERS_RAID1:
                    option = ADD_NEW_MEMBER_TO_RAID;
                    Current = NewMember;
                    break;
                case SET_REBUILD_RATE_RAID1:
                    option = SET_REBUILD_RATE;
                    Current = Rebuild;
                    break;
            }
            
            SetNext(this);
        }
        
        /**
         * Resets Current so SetBack finds this chooser at index 4 of oldCurrent.
         */
        void doBack()
        {
            Current = oldCurrent;
            SetBack(this);
        }
        
        void setFocus()
        {
            tlist.requestFocus();
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        void AddDetail(JPanel panel)
        {
            ContentPanel.remove(Cushion);
            tlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tlist.setShowGrid(false);
            tlist.setOpaque(false);
            tlist.setModel(model);
            tlist.getColumn(header).setCellRenderer(new OptionListCellRenderer());
            tlist.setTableHeader(null);
            tlist.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        int index = tlist.getSelectedRow();
                    }
                });
                
            JScrollPane scrollPane = new JScrollPane(tlist);
            
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(Box.createVerticalStrut(5));
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(Box.createHorizontalStrut(5));
            hbox.add(scrollPane);
            hbox.add(Box.createHorizontalStrut(5));
            vbox.add(hbox);
            vbox.add(Box.createVerticalStrut(5));
            
            panel.setLayout(new BorderLayout());
            panel.add(vbox, BorderLayout.CENTER);
        }
        
        void AddTitle(JPanel pane)
        {
            pane.setLayout(new GridLayout(1, 1));
            JLabel title = new JLabel(header);
            title.setBackground(Color.white);
            Font f = new Font("Arial", Font.BOLD, 14);
            title.setFont(f);
            pane.add(title);
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Same colouring rule as the main menu, reading enableModify.
         */
        class OptionListCellRenderer extends DefaultTableCellRenderer
        {
                public Component getTableCellRendererComponent(JTable table, Object value, 
                    boolean isSelected, boolean hasFocus, int row, int column)
                {
                    if (row < enableModify.length && enableModify[row] == 0)
                    {
                        this.setForeground(Color.lightGray);
                    }
                    else if (row < enableModify.length && enableModify[row] == 1)
                    {
                        this.setForeground(Color.black);
                    }
                    return super.getTableCellRendererComponent(table, value, 
                        isSelected, false, row, column);
                }
        }
        
        /**
         * The modify row is accepted only when one of its flags is 1, so coming from the main menu
         * a row is always selected here.
         */
        void resetParams()
        {
            for (int i = 0; i < enableModify.length; i++)
            {
                if (enableModify[i] == 1)
                {
                    tlist.setRowSelectionInterval(i, i);
                    break;
                }
            }
        }
    }
	
	/**
	 * First page of every sequence; its Next recomputes all enable flags from the current hardware
	 * state.
	 */
	class Welcome extends SIIPanel
    {
        public Welcome()
        {
            try
            {
                jbInit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        void doNext()
        {        
            //initialize parameters according to current computer
            SetEnabled();
        
            // SetEnabled runs before SetNext, so WizardGeneral.resetParams, called from SetNext,
            // preselects a row from fresh flags.
            SetNext(this);
        }
        
        void doBack()
        {
            SetBack(this);
        }
        
        void doHelp()
        {
            FirmwareHandler.ShowHelp();
        }
        
        /**
         * Back is disabled on this page; from index 0, SetBack would return without change anyway.
         */
        void AddDetail(JPanel panel)
        {
            String text = ObjectFactory.getString("WELCOME_COMMENT_TEXT");
            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/cloud.jpg"))));
            hbox.add(Box.createHorizontalStrut(15));
            hbox.add(new JLabel(text));
            ContentPanel.remove(Cushion);
        
            panel.setLayout(new BorderLayout());
            panel.add(hbox, BorderLayout.CENTER);
            // Next gets the NEXT_BUTTON text here, while Finish labels its own Next with
            // FINISH_BUTTON.
            Next.setText(ObjectFactory.getString("NEXT_BUTTON"));
            Back.setEnabled(false);
        }
        
        void AddTitle(JPanel pane)
        {
            JLabel title = new JLabel(ObjectFactory.getString("WELCOME_TITLE"));
            Font f = new Font("Arial", Font.BOLD, 12);
            title.setFont(f);
            title.setBackground(Color.white);
            pane.setLayout(new GridLayout(1, 1));
            pane.add(title);
        }
        
        void setFocus()
        {
            Next.requestFocus();
        }
        
        void doCancel()
        {
            SIIWizardDialog.this.dispose();
        }
        
        /**
         * Nothing to rebuild: the page shows fixed text and only triggers SetEnabled.
         */
        void resetParams()
        {
            
        }
    }
}
