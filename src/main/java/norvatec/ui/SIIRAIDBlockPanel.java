/*
 * Shows one RAID array as a summary of its type, state, member count, location, metadata version
 * and capacity, with stripe size and a rebuild-rate slider for some array types. It also adds a
 * member page, and in debug runs SMART and identify-data pages, each under a localized title
 * through the inherited add. Every part looks the array up again through ObjectFactory.QueryEntity
 * with the owner's tag, and UpdateUI pushes fresh values into the labels, the slider, the identify
 * cache and the sub-panels. User actions go out through the Messenger's SetupHardware as a
 * firmware command code plus an argument array. The member page starts and stops the shared
 * MemberMonitor as it is shown or hidden.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import norvatec.cp.FirmwareHandler;
import norvatec.cp.SystemSetting;
import norvatec.entity.MemberMonitor;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.RioArrayBlockClass;
import norvatec.entity.RioArrayMemberClass;
import norvatec.mp.Messenger;

public class SIIRAIDBlockPanel extends SIIEntityPanel
{
    /**
     * Created at field initialization so that the UpdateUI call in the constructor can set their
     * text before jbInit places them in the summary grid.
     */
    private JLabel TypeLabel = new JLabel();
    private JLabel StateLabel = new JLabel();
    private JLabel MembersLabel = new JLabel();
    private JLabel LocationLabel = new JLabel();
    private JLabel MetaVerLabel = new JLabel();
    private JLabel CapacityLabel = new JLabel();
    /**
     * Filled only in jbInit, and only for array types 1 and 3; UpdateUI never touches it, so the
     * stripe size stays as read when the panel was built.
     */
    private JLabel lblStripeSize = new JLabel();
    /**
     * Null until jbInit creates it for array types 2 and 3, and null for good on other types;
     * UpdateUI checks for null because its first call runs before jbInit.
     */
    private RebuildRatePanel pnlRate;

    /**
     * Raw identify words copied from the array on each UpdateUI; IdentifyDataPanel.refresh reads
     * them sixteen at a time into its hex grid.
     */
    private int[] IdentifyData;

    /**
     * Smart and Identify are created together in AddOtherTabs, so both stay null unless the debug
     * setting was on when jbInit ran.
     */
    SmartPanel Smart;
    IdentifyDataPanel Identify;
    /**
     * This field initializer runs right after the super constructor returns, and the member
     * panel's constructor reads owner.tag, so the tag must already be set by then.
     */
    SIIRaidMemberPanel Members = new SIIRaidMemberPanel(this);

    /**
     * Re-reads the entity by tag on every call rather than caching it, so each label shows the
     * array's current values. IdentifyData is replaced before Identify.refresh so the hex grid is
     * rebuilt from the new words. Smart is the only null check because Identify is never created
     * without it.
     */
    public void UpdateUI()
    {
        RAIDArraySet array = (RAIDArraySet)ObjectFactory.QueryEntity(tag);
        TypeLabel.setText(array.getRaidType());
        StateLabel.setText(array.getState());
        MembersLabel.setText(array.getMemberCount());
        LocationLabel.setText(array.getLocation());
        MetaVerLabel.setText(array.getMetaVer());
        CapacityLabel.setText(array.getCapacity());
        // setValue fires the slider's change listener when the value actually changes, so a
        // refresh that brings a different stored rate also enables the rate panel's Apply button.
        if (pnlRate != null) pnlRate.setRate(array.getRebuildRate());
        IdentifyData = array.getIdentify().IdentifyData;
        if (SystemSetting.RunAsDebug) {
            if (Smart != null) {
                Smart.refresh();
                Identify.refresh();
            }
        }
        Members.refresh();
    }

    /**
     * Hands the array to the inherited DeleteRAIDBlockPane only while the tag still resolves to an
     * entity; if the lookup returns null, nothing happens.
     */
    public void RemoveDevice()
    {
        RAIDArraySet array = (RAIDArraySet)ObjectFactory.QueryEntity(tag);
        if (array != null) {
            DeleteRAIDBlockPane(array);
        }
    }

    /**
     * Any object other than this panel is ignored; passing the panel itself just triggers a full
     * UpdateUI.
     */
    public void AddDevice(Object obj)
    {
        if (obj != this) return;
        UpdateUI();
    }

    /**
     * UpdateUI runs before jbInit, so at that point pnlRate, Smart and Identify are still null and
     * only the labels and the member list get values. An exception from jbInit is printed and
     * leaves the panel only partly built.
     */
    public SIIRAIDBlockPanel(RAIDArraySet entity)
    {
        super (entity.GetName(), entity.GetTag());
        UpdateUI();

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the summary grid from the array block's arrayType. There are six common label rows,
     * plus a stripe-size row for types 1 and 3 (7 rows) and none for type 2 (6 rows). A
     * rebuild-rate panel goes below for types 2 and 3, so type 3 gets both extras.
     */
    private void jbInit() throws Exception
    {
        ContentPanel.setBorder(new TitledBorder(""));
        ContentPanel.setLayout(new BorderLayout());

        Box hbox = new Box(BoxLayout.X_AXIS);

        RAIDArraySet array = (RAIDArraySet) ObjectFactory.QueryEntity(tag);
        RioArrayBlockClass rb = array.getArrayBlock();
        JPanel tmp = null;
        // Example: arrayType 3 gives seven rows, six common rows plus the stripe-size row added by
        // the switch below.
        if (rb.arrayType == 1 || rb.arrayType == 3) {
            tmp = new JPanel(new GridLayout(7, 2));
        } else if (rb.arrayType == 2) {
            tmp = new JPanel(new GridLayout(6, 2));
        }
        tmp.add(new JLabel(ObjectFactory.getString("RAIDSET_TYPE_LABEL_TITLE")));
        tmp.add(TypeLabel);
        tmp.add(new JLabel(ObjectFactory.getString("RAIDSET_STATE_LABEL_TITLE")));
        tmp.add(StateLabel);
        tmp.add(new JLabel(ObjectFactory.getString("RAIDSET_MBRS_LABEL_TITLE")));
        tmp.add(MembersLabel);
        tmp.add(new JLabel(ObjectFactory.getString("RAIDSET_LOC_LABEL_TITLE")));
        tmp.add(LocationLabel);
        tmp.add(new JLabel(ObjectFactory.getString("RAIDSET_METAVER_LABEL_TITLE")));
        tmp.add(MetaVerLabel);
        tmp.add(new JLabel(ObjectFactory.getString("RAIDSET_CAPACITY_LABEL_TITLE")));
        tmp.add(CapacityLabel);

        JLabel  titleStripeSize = new JLabel();
        JLabel  titleRebuildRate = new JLabel();
        // Cases 1 and 3 share one body, and there is no default, so other types add no stripe row.
        switch (rb.arrayType) {
        case 1: case 3:
            titleStripeSize.setText(ObjectFactory.getString("RAIDSET_STRIPSIE_TITLE"));
            // The stripe size is shown as its number, a space and a localized unit name, e.g. 64
            // becomes "64 " followed by the unit text.
            lblStripeSize.setText(rb.stripeSize +
                                  " " +
                                  ObjectFactory.getString("RAIDSET_STRIPSIE_UNITNAME"));
            tmp.add(titleStripeSize);
            tmp.add(lblStripeSize);
        }

        hbox.add(tmp);
        // Adds a fixed 150-pixel gap to the right of the grid inside the horizontal box.
        hbox.add(Box.createHorizontalStrut(150));
        ContentPanel.add(hbox, BorderLayout.CENTER);

        if (rb.arrayType == 2 || rb.arrayType == 3) {
            pnlRate = new RebuildRatePanel (this);
            titleRebuildRate.setText(ObjectFactory.getString("RAIDSET_REBUILDRATE_TITLE"));
            // Needed because the constructor's UpdateUI ran before pnlRate existed; without it the
            // slider would start at its default position instead of the array's stored rate.
            pnlRate.setRate(array.getRebuildRate());
            JPanel tmpRate = new JPanel(new BorderLayout());
            tmpRate.add(titleRebuildRate, BorderLayout.NORTH);
            tmpRate.add(pnlRate, BorderLayout.CENTER);
            ContentPanel.add(tmpRate, BorderLayout.SOUTH );
        }

        // The member page is always added; the SMART and identify pages follow only when the debug
        // setting is on.
        add (Members, ObjectFactory.getString("RAIDMBR_TAB_TITLE"));
        if (SystemSetting.RunAsDebug) {
            AddOtherTabs();
        }
    }

    void AddOtherTabs()
    {
        Smart = new SmartPanel(this);
        Identify = new IdentifyDataPanel(this);

        add (Smart, ObjectFactory.getString("RAIDSMART_TAB_TITLE"));
        add (Identify, ObjectFactory.getString("DEVICE_IDENTIFY_TAB_TITLE"));
    }

    /**
     * Left-pads with zeros to four characters, e.g. "1F" becomes "001F"; strings of four or more
     * characters come back unchanged.
     */
    final String AlignHex (String val)
    {
        String hex = "";

        for (int i = val.length(); i < 4;i++) {
            hex += "0";
        }
        return hex + val;
    }

    // The inner class definition for RAID member page
    static class SIIRaidMemberPanel extends JPanel {
        /**
         * Layout pieces: an explanatory label and the member table stacked in center, with the
         * Remove button right-aligned in south.
         */
        JPanel InfoPane;
        JScrollPane MemberPane;
        JPanel center;
        JPanel south;
        JButton RemoveButton;
        /**
         * Column titles that also serve as lookup keys, because MemberInfo.GetValue finds a column
         * by matching its title case-insensitively. Two titles that match would both resolve to
         * the first position.
         */
        String[] header;
        Members MbrInfo;
        AbstractTableModel tblModel;
        JTable MemberTable;
        ListSelectionListener selListener;
        private final SIIRAIDBlockPanel owner;
        /**
         * Builds the table over MbrInfo, sets up renderers and the Remove button, and ties the
         * MemberMonitor to this page's visibility. The member list itself stays empty until
         * refresh is called from UpdateUI.
         */
        public SIIRaidMemberPanel(SIIRAIDBlockPanel owner) {
            this.owner = owner;
            InfoPane = new JPanel(new BorderLayout());
            MemberPane = new JScrollPane();
            center = new JPanel(new GridLayout(2,1));
            south = new JPanel(new BorderLayout());
            RemoveButton = new JButton(ObjectFactory.getString("RAIDMBR_REMOVE_BUTTON_TITLE"));
            header = new String[]
                {
                    ObjectFactory.getString("RAIDMBR_MBRIDX_TITLE"),
                    ObjectFactory.getString("RAIDMBR_DEVLOC_TITLE"),
                    ObjectFactory.getString("RAIDMBR_STATE_TITLE"),
                    ObjectFactory.getString("RAIDMBR_REBUILD_TITLE")      
                };
            MbrInfo = new Members();

            // The model has no storage of its own. Its row count comes from MbrInfo, its column
            // count from header, and each cell is fetched from the member's GetValue on every
            // read.
            tblModel = new AbstractTableModel() {

                public int getRowCount()
                {
                    return MbrInfo.size();
                }

                public int getColumnCount()
                {
                    return header.length;
                }

                public Object getValueAt(int row, int column)
                {
                    // GetMbr returns null for rows past the end, and then the cell is shown empty.
                    MemberInfo info = MbrInfo.GetMbr(row);
                    if (info == null) return null;
                    Object result = info.GetValue(header[column]);
                    return (result != null)? result:null;
                }

                public String getColumnName(int column)
                {
                    return header[column];
                }

                // The rebuild column holds progress panes, drawn by their own renderer.
                public Class getColumnClass(int column)
                {
                    // Column 3 is typed as ProgressPane so that the table picks the pass-through
                    // renderer registered below; the other columns fall back to Object.class.
                    return (column == 3)? ProgressPane.class : Object.class;
                }

                public boolean isCellEditable(int i, int j)
                {
                    return false;
                }
            };

            // Enables Remove only while some row is selected, and skips events still being
            // adjusted. It is attached and detached only by checkEnableMemberTableSelection, so
            // the button can stay disabled even when a row is clicked.
            selListener = new javax.swing.event.ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    ListSelectionModel sm = (ListSelectionModel)e.getSource();
                    if (sm.getMinSelectionIndex() == -1)
                        RemoveButton.setEnabled(false);
                    else
                        RemoveButton.setEnabled(true);
                }
            };

            InfoPane.add(new JLabel(ObjectFactory.getString("RAIDMBR_COMMENT_TEXT")), BorderLayout.CENTER);

            MemberTable = new JTable(tblModel){
                public boolean isCellEditable(int row, int col){
                    return  false;
                }
            };

            // Rebuild cells hold a ready-made progress pane that is drawn as is
            MemberTable.setDefaultRenderer(ProgressPane.class, new TableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               boolean hasFocus,
                                               int row,
                                               int column)
                {
                    // The value is the ProgressPane that MemberInfo.GetRate just built, so it is
                    // returned as the component to paint.
                    return (Component)value;
                }
            });
            // 25 pixels gives the embedded progress bars room to draw.
            MemberTable.setRowHeight(25);
            TableColumnModel colModel = MemberTable.getColumnModel();
            TableColumn column = colModel.getColumn(0);
            column.setPreferredWidth(80);
            MemberTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // With auto-resize off, columns keep their preferred widths and the scroll pane
            // scrolls sideways when they exceed the view.
            MemberTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            TableCellRenderer render = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               boolean hasFocus,
                                               int row,
                                               int column)		{
                    JLabel label = (JLabel)super.getTableCellRendererComponent(
                        table, value,
                        isSelected, hasFocus,
                        row, column);
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                    return label;
                }
            };
            // Columns 0 to 2 all report Object.class, so this loop registers the same centered
            // renderer for Object.class three times; in effect every non-progress cell is
            // centered.
            for (int i = 0; i < 3; i++) {
                MemberTable.setDefaultRenderer(MemberTable.getColumnClass(i), render);
            }
            RAIDArraySet array = (RAIDArraySet) ObjectFactory.QueryEntity(owner.tag);
            // Striped sets have no rebuild column. removeColumn only hides it from the view, while
            // the model still reports four columns.
            if(  array.getRaidType().equals("Striped Set") ){
                MemberTable.removeColumn(MemberTable.getColumnModel().getColumn(3));
            }
            MemberPane.getViewport().add(MemberTable);
            center.add(InfoPane);
            center.add(MemberPane);

            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(Box.createGlue());
            hbox.add(RemoveButton);
            south.add(hbox, BorderLayout.CENTER);

            RemoveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    doRemove();
                }
            });

            // Starts disabled; only the selection listener turns it on.
            RemoveButton.setEnabled(false);

            setLayout(new BorderLayout());
            add(center, BorderLayout.CENTER);
            add(south, BorderLayout.SOUTH);

            // Showing or hiding the page, and any property change on it, starts or stops the
            // shared MemberMonitor.
            addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e)
                {
                    this_componentShown(e);
                }

                public void componentHidden(ComponentEvent e)
                {
                    this_componentHidden(e);
                }
            });
            addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt)
                {
                    this_propertyChange(evt);
                }
            });
        }

        /**
         * Asks for confirmation, checks the mirrored-striped rule, drops the member locally, and
         * tells the firmware to remove it by array tag and member index. It then rebuilds the list
         * from the entity. A row must be selected when this runs.
         */
        final void doRemove()
        {
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this,
                                                                        ObjectFactory.getString("CONFIRM_REMOVE_DEVICE"),
                                                                        ObjectFactory.getString("CONFIRM_MESSAGE_TITLE"),
                                                                        JOptionPane.YES_NO_OPTION))
            {
                return;
            }

            int row = MemberTable.getSelectedRow();
            MemberInfo info = MbrInfo.GetMbr(row) ;
            // Only mirrored striped sets get the extra check; for other types the removal proceeds
            // once confirmed.
            if( info.RaidType.equals("Mirrored Striped Set") ){
               if( !validateRemove(row )){
                   JOptionPane.showMessageDialog(this, ObjectFactory.getString("RAIDMBR_REMOVE_ERROR_MESSAGE"),
                                                       ObjectFactory.getString("ERROR_MESSAGE_TITLE"),
                                                       JOptionPane.ERROR_MESSAGE);
                   // After a refused removal, the selection is cleared and the button disabled, so
                   // the user must pick a row again.
                   MemberTable.clearSelection();
                   RemoveButton.setEnabled(false);
                   return;
               }
            }

            MbrInfo.RemoveMbr(row);

            Messenger messenger = ObjectFactory.GetMessenger();
            // Arguments are the array tag as a Long and the member index cast to a byte, which
            // keeps only its low 8 bits.
            messenger.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_REMOVE_MEMBER,
                                    new Object[] {new Long(owner.tag), new Byte((byte)info.MemberIdx)});

            MemberTable.clearSelection();
            RemoveButton.setEnabled(false);
            // refresh replaces the local list with whatever the entity now reports, so the local
            // removal above only matters until that rebuild.
            refresh();
        }
        /**
         * Returns true only if the members left after removing the given row have both MemberIdx
         * parities, that is, both stripe positions. It takes the parity of the first remaining
         * member and stops at the first one that differs. Example: indices 0,1,2,3 with row 0
         * removed leave parities 1,0,1, so the result is true. Indices 0,2,3 with row 2 (index 3)
         * removed leave 0 and 2, both even, so the result is false.
         */
        private boolean validateRemove( int row ){
            boolean result = false;
            int  stripeIndex = -1;
            for( int i=0; i< MbrInfo.size(); i++ ){
                if( i != row){
                    if( stripeIndex == -1){
                        stripeIndex =  MbrInfo.GetMbr(i).MemberIdx % 2;
                    }
                    else if( stripeIndex != MbrInfo.GetMbr(i).MemberIdx % 2 ){
                        result = true;
                        break;
                    }    
                }
            }
            return result;
        }
        /**
         * Starts the monitor when the page is shown; componentHidden stops it.
         */
        final void this_componentShown(ComponentEvent e)
        {
            startTimer();
        }

        final void this_componentHidden(ComponentEvent e)
        {
            stopTimer();
        }

        /**
         * Reacts to every property change, not one named property, and resyncs the monitor with
         * isVisible.
         */
        final void this_propertyChange(PropertyChangeEvent e)
        {
            if (isVisible()) {
                startTimer();
            } else {
                stopTimer();
            }
        }

        /**
         * Starts the singleton only if it is not already running, so repeated show events do not
         * restart it.
         */
        private void startTimer()
        {
            if (!MemberMonitor.getInstance().isRunning()) {
                MemberMonitor.getInstance().start();
            }
        }

        /**
         * When MemberMonitor reports that it is not initialized, this returns without calling
         * getInstance.
         */
        private void stopTimer()
        {
            if (!MemberMonitor.IsInitialized) return;
            if (MemberMonitor.getInstance().isRunning()) {
                MemberMonitor.getInstance().stop();
            }
        }

        /**
         * Clears the list, then adds one MemberInfo per member in the array block's order, each
         * tagged with the array's RAID type string. A null members array leaves the list empty.
         * Afterwards it reapplies the selection rule and redraws.
         */
        public void refresh()
        {
            MbrInfo.clearAll();

            RAIDArraySet array = (RAIDArraySet)ObjectFactory.QueryEntity(owner.tag);
            RioArrayBlockClass block = array.getArrayBlock();
            RioArrayMemberClass[] m = block.members;
            if (m != null) {
                for (int i = 0; i < m.length; i++) {
                    MbrInfo.AddMbr(new MemberInfo(m[i], array.getRaidType()));
                }
            }
            checkEnableMemberTableSelection();
            MemberTable.invalidate();
            // The model reads MbrInfo directly, so this repaint makes the table draw the rebuilt
            // list.
            MemberTable.repaint(0L);
        }

        /**
         * Locks row selection when removing a member would leave too few: a mirrored set with one
         * member, or a mirrored striped set with exactly two. Detaching selListener in those cases
         * keeps a selection from enabling the Remove button. Other RAID types never allow row
         * selection. The type is read from the first member; an empty list allows no selection.
         */
        private void checkEnableMemberTableSelection()
        {
            MemberInfo info = MbrInfo.GetMbr(0);
            int size = MbrInfo.size();
            MemberTable.getSelectionModel().removeListSelectionListener( selListener ); // added once at most below
            if( info != null && info.RaidType.equals("Mirrored Set") )
            {
                if(  size == 1 ){
                    MemberTable.setRowSelectionAllowed(false);
                    MemberTable.getSelectionModel().removeListSelectionListener( selListener );
                }
                else{
                    MemberTable.setRowSelectionAllowed(true);
                    MemberTable.getSelectionModel().addListSelectionListener( selListener );                    
                }
            }
            else if( info != null && info.RaidType.equals("Mirrored Striped Set")){
                if( size == 2 ){
                    MemberTable.setRowSelectionAllowed(false);
                    MemberTable.getSelectionModel().removeListSelectionListener( selListener );                
                }
                else{
                    MemberTable.setRowSelectionAllowed(true);
                    MemberTable.getSelectionModel().addListSelectionListener( selListener );                                    
                }
            }
            else{
                MemberTable.setRowSelectionAllowed(false);
            }
        }

        /**
         * A 0 to 100 progress bar that shows its percentage text; the bar's model keeps values
         * outside that range at its bounds.
         */
        class  ProgressPane extends javax.swing.JPanel {
            JProgressBar bar;
            ProgressPane(){
                bar = new JProgressBar(0, 100);
                this.setLayout(new BorderLayout());
                bar.setStringPainted(true);
                add(bar);
            }
            public void setValue( int val ){
                bar.setValue(val);
            }
        }
        /**
         * A snapshot of one member taken in refresh, plus the array's RAID type string, which
         * decides how the index is labeled and which removal rules apply.
         */
        class MemberInfo
        {
            int MemberIdx;
            int DevIdx;
            String State;
            int RebuildPercent;
            String  RaidType;

            MemberInfo()
            {
            }
            MemberInfo( RioArrayMemberClass m, String raidType )
            {
                MemberIdx = m.memIdx;
                DevIdx = m.DevIdx;
                State = m.GetMbrState();
                RebuildPercent = m.Percent;
                RaidType = raidType;
            }
            /**
             * Labels the member by RAID type. Example: in a mirrored striped set, MemberIdx 5
             * becomes the mirror name plus "2" followed by the stripe name plus "1", since 5/2 is
             * 2 and 5%2 is 1. An unknown type gives an empty string.
             */
            String GetMbrIdx()
            {
                String mbrIdx = "";
                if( RaidType.equals("Striped Set") ){
                    mbrIdx = ObjectFactory.getString("RAID_SET_STRIPE_NAME") + Integer.toString(MemberIdx);
                }else if( RaidType.equals("Mirrored Set") ){
                    mbrIdx = ObjectFactory.getString("RAID_SET_MIRROR_NAME") + Integer.toString(MemberIdx);
                }else if( RaidType.equals("Mirrored Striped Set") ){
                    mbrIdx = ObjectFactory.getString("RAID_SET_MIRROR_NAME") + Integer.toString(MemberIdx/2) + ObjectFactory.getString("RAID_SET_STRIPE_NAME") +Integer.toString(MemberIdx%2);
                }
                return mbrIdx;
            }
            String GetDevIdx()
            {
                // The channel name followed by the device index, e.g. DevIdx 2 gives the channel
                // text plus "2".
                return ObjectFactory.getString("RAID_SET_CHANNEL_NAME") + Integer.toString(DevIdx);
            }
            String GetState()
            {
                return State;
            }

            /**
             * Builds a new pane on every call, so each paint of the rebuild cell creates a fresh
             * bar set to the stored percent.
             */
            ProgressPane GetRate()
            {
                ProgressPane bar = new ProgressPane();
                bar.setValue(RebuildPercent);
                return bar;
            }

            /**
             * Maps a column title back to its position through GetIndex, so the title order in
             * header decides which value each column shows; an unknown title yields null.
             */
            Object GetValue (String col)
            {
                int index = GetIndex(col);
                if (index < 0) return null;
                switch (index) {
                case 0:
                    return GetMbrIdx();
                case 1:
                    return GetDevIdx();
                case 2:
                    return GetState();
                case 3:
                    return GetRate();
                }
                return null;
            }

            private int GetIndex(String name)
            {
                for (int i = 0; i < header.length; i++) {
                    if (header[i].equalsIgnoreCase(name)) {
                        return i;
                    }
                }
                return -1;
            }
        }

        /**
         * Members in the order refresh added them, which is the array block's order; row numbers
         * in the table index directly into this list.
         */
        class Members
        {
            private Vector data = new Vector();
            public int size()
            {
                return data.size();
            }
            public void AddMbr( MemberInfo obj )
            {
                data.add(obj);
            }
            /**
             * Indexes at or past the end give null; a negative index reaches elementAt, which
             * throws.
             */
            public MemberInfo GetMbr( int i )
            {
                if( i >= data.size() ) return null ;  
                return (MemberInfo)data.elementAt(i);
            }
            /**
             * Searches by each entry's MemberIdx field, not by list position, removes the first
             * match and returns it; it returns null when no entry matches.
             */
            public MemberInfo RemoveMbr( int MbrIdx )
            {
                 for( int i=0; i< data.size(); i++ ){
                    MemberInfo info = (MemberInfo)data.elementAt(i) ;
                    if( info.MemberIdx == MbrIdx ) {
                        data.removeElement( info );
                        return info;
                    }
                 }
                 return null;
            }
            public void clearAll()
            {
                data.clear();
            }
        }
    }

    /**
     * Shows the array's SMART support, enable and status texts, and a spare enable/disable choice
     * that is sent to the firmware only when Apply is pressed.
     */
    static class SmartPanel extends JPanel
    {
        private TitledBorder titled1;
        private TitledBorder titled3;
        private JPanel pane1;
        private JPanel pane3;
        private JPanel pane4;
        JLabel SmartSupport;
        JLabel SmartEnabled;
        JLabel SmartStatus;
        JButton ApplyButton;
        JRadioButton SpareEnabled;
        JRadioButton SpareDisabled;
        private final SIIRAIDBlockPanel owner;
        /**
         * Reloads the three SMART texts and sets whichever radio button matches the array's spare
         * setting; setSelected fires no action event, so Apply stays as it was.
         */
        void refresh()
        {
            RAIDArraySet array = (RAIDArraySet) ObjectFactory.QueryEntity(owner.tag);
            SmartSupport.setText(array.GetSmartSupport());
            SmartEnabled.setText(array.GetSmartEnable());
            SmartStatus.setText(array.GetSmartStatus());
            boolean enabled = array.getSpareEnable();
            SpareEnabled.setSelected(enabled);
            SpareDisabled.setSelected(!enabled);
        }

        public SmartPanel(SIIRAIDBlockPanel owner)
        {
            this.owner = owner;
            titled1 = new TitledBorder(ObjectFactory.getString("RAIDSMART_SMARTINFO_GRPBOX_TITLE"));
            titled3 = new TitledBorder(ObjectFactory.getString("RAIDSMART_SPARE_REBUILD_GRPBOX_TITLE"));
            pane1 = new JPanel();
            pane3 = new JPanel();
            pane4 = new JPanel();
            SmartSupport = new JLabel();
            SmartEnabled = new JLabel();
            SmartStatus = new JLabel();
            ApplyButton = new JButton(ObjectFactory.getString("RAIDSMART_APPLY_BUTTON_TITLE"));
            SpareEnabled = new JRadioButton(ObjectFactory.getString("DEVICE_SMART_CACHE_ENABLE"));
            SpareDisabled = new JRadioButton(ObjectFactory.getString("DEVICE_SMART_CACHE_DISABLE"));

            // Runs after every label and radio button exists, because refresh writes into them.
            refresh();

            setLayout(new BorderLayout());
            Box mainbox = new Box(BoxLayout.Y_AXIS);

            pane1.setBorder(titled1);
            pane3.setBorder(titled3);

            Box hbox1 = new Box(BoxLayout.X_AXIS);
            JPanel temp1 = new  JPanel();
            hbox1.add(temp1);
            hbox1.add(Box.createHorizontalStrut(50));

            temp1.setLayout(new GridLayout(3, 2));
            temp1.add(new JLabel(ObjectFactory.getString("RAIDSMART_SMART_SUPPORT_LABEL_TITLE")));
            temp1.add(SmartSupport);
            temp1.add(new JLabel(ObjectFactory.getString("RAIDSMART_SMART_ENABLED_LABEL_TITLE")));
            temp1.add(SmartEnabled );
            temp1.add(new JLabel(ObjectFactory.getString("RAIDSMART_SMART_STATUS_LABEL_TITLE")));
            temp1.add(SmartStatus);

            pane1.setLayout(new BorderLayout());
            pane1.add(hbox1, BorderLayout.CENTER);

            pane3.setLayout(new BorderLayout());
            pane3.add(new JLabel(ObjectFactory.getString("RAIDSMART_SPARE_COMMENT_TEXT")),
                      BorderLayout.NORTH);

            // The group makes the two radio buttons mutually exclusive.
            ButtonGroup grp = new ButtonGroup();
            grp.add(SpareEnabled);
            grp.add(SpareDisabled);

            JPanel tmp3 = new JPanel();
            tmp3.setLayout(new GridLayout(2, 1));
            tmp3.add(SpareEnabled);
            tmp3.add(SpareDisabled);
            pane3.add(tmp3, BorderLayout.CENTER);

            pane4.setLayout(new BorderLayout());
            Box hbox4= new Box(BoxLayout.X_AXIS);
            hbox4.add(Box.createGlue());
            hbox4.add(ApplyButton);
            pane4.add(hbox4, BorderLayout.CENTER);

            mainbox.add(pane1);
            mainbox.add(pane3);
            mainbox.add(pane4);
            add(mainbox, BorderLayout.CENTER);

            // Clicking either radio button enables Apply, even when it reselects the setting
            // already in force.
            SpareDisabled.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    ApplyButton.setEnabled(true);
                }
            });
            SpareEnabled.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    ApplyButton.setEnabled(true);
                }
            });
            ApplyButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    doApply();
                }
            });
            // Disabled until the user clicks a radio button.
            ApplyButton.setEnabled(false);
        }

        /**
         * Sends the panel's component tag with a byte of 1 for enabled or 0 for disabled, then
         * disables Apply until the next click.
         */
        void doApply()
        {
            Messenger messenger = ObjectFactory.GetMessenger();
            messenger.SetupHardware(FirmwareHandler.IOCTL_CMD_MINIPORT_ENABLE_SPARE,
                                    new Object[] {new Long(owner.getComponentTag()),
                                    new Byte((byte)(SpareEnabled.isSelected()? 1 : 0))});
            ApplyButton.setEnabled(false);
        }
    }

    /**
     * Shows IdentifyData as a 16 by 16 grid of four-digit hex words, with a fixed row-label column
     * and "+0" to "+F" column titles.
     */
    static class IdentifyDataPanel extends JPanel
    {
        private JScrollPane pane1;
        private JTable data;
        private JTable fixedTable;

        String[][] id;
        String[] base;
        String[] header1;
        String[] header2;

        final SIIRAIDBlockPanel owner;

        /**
         * Fills id row by row, sixteen words per row: word j+k goes to row j/16, column k.
         * Example: word 35 lands in row 2, column 3, and a value of 0x3F shows as "003F". The data
         * length must be a multiple of 16 and at most 256 to fit the 16 by 16 grid.
         */
        void refresh()
        {
            if (owner.IdentifyData == null) return;
            for (int j = 0; j < owner.IdentifyData.length; j += 16) {
                for (int k = 0; k < 16; k++ ) {
                    id[j/16][k] = owner.AlignHex(Integer.toHexString(owner.IdentifyData[j + k]).toUpperCase());
                }
            }
        }

        public IdentifyDataPanel(SIIRAIDBlockPanel owner)
        {
            this.owner = owner;
            // The grid is fixed at 16 by 16; cells that refresh does not reach stay null and show
            // empty.
            id = new String[16][16];
            base = new String[16];
            header1 = new String[] {
                      ObjectFactory.getString("DEVICE_IDENTIFY_TABLE_HEADER") };
            header2 = new String[16];

            refresh();

            for (int i = 0; i < 16; i++) {
                // Row labels such as "[000A]" for i = 10, and column titles "+0" to "+F".
                base[i] = "[" + owner.AlignHex(Integer.toHexString(i).toUpperCase()) + "]";
                header2[i] = "+" + Integer.toHexString(i).toUpperCase();
            }

            setLayout(new BorderLayout());

            AbstractTableModel fixedModel = new AbstractTableModel() {
                public int getColumnCount()
                {
                    return 1;
                }
                public int getRowCount()
                {
                    return base.length;
                }
                public String getColumnName(int column)
                {
                    return header1[column];
                }
                public Object getValueAt(int row, int column)
                {
                    return base[row];
                }
            };

            AbstractTableModel model = new AbstractTableModel() {
                public int getColumnCount()
                {
                    return header2.length;
                }

                public String getColumnName(int column)
                {
                    return header2[column];
                }

                public int getRowCount()
                {
                    return id.length;
                }

                public Object getValueAt(int row, int column)
                {
                    return id[row][column];
                }
            };

            data = new JTable(model) {
                public boolean isCellEditable(int row, int col) {
                    return  false;
                }
            };
            data.setShowHorizontalLines(true);
            data.setShowVerticalLines(true);
            data.setRowSelectionAllowed(true);
            data.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            data.getTableHeader().setResizingAllowed(false);
            SIIWizardDialog.setSingleSelectionColor(data);

            Font ft = data.getFont();
            FontMetrics m = data.getFontMetrics(ft);
            TableColumnModel colModel = data.getTableHeader().getColumnModel();
            Enumeration e = colModel.getColumns();
            while (e.hasMoreElements()) {
                TableColumn col = (TableColumn) e.nextElement();
                // Every column gets the width of four "M" glyphs, room for one four-digit hex
                // word.
                col.setPreferredWidth(m.stringWidth("MMMM"));
            }
            e = data.getColumnModel().getColumns();
            while (e.hasMoreElements()) {
                TableColumn d = (TableColumn) e.nextElement();
                d.sizeWidthToFit();
            }

            // The fixed table holds only the row labels; disabling it stops selection and clicks
            // on that column.
            fixedTable = new JTable(fixedModel);
            fixedTable.setShowHorizontalLines(true);
            fixedTable.setShowVerticalLines(true);
            fixedTable.setEnabled(false);
            fixedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            fixedTable.getTableHeader().setResizingAllowed(false);

            ft = fixedTable.getFont();
            m = fixedTable.getFontMetrics(ft);
            colModel = fixedTable.getTableHeader().getColumnModel();
            TableColumn colum = colModel.getColumn(0);
            colum.setPreferredWidth(m.stringWidth("MMMMM"));
            fixedTable.getColumnModel().getColumn(0).sizeWidthToFit();

            pane1 = new JScrollPane(data);
            pane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            // Putting the fixed table in the row-header viewport keeps the labels aligned while
            // scrolling vertically and in place while scrolling sideways; its header fills the
            // upper-left corner.
            JViewport viewport = new JViewport();
            viewport.setView(fixedTable);
            viewport.setPreferredSize(fixedTable.getPreferredSize());
            pane1.setRowHeaderView(viewport);
            pane1.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
            add(pane1, BorderLayout.CENTER);
        }
    }

    /**
     * A 0 to 100 slider with an Apply button that sends the chosen rebuild rate for the owner's
     * array.
     */
    static class RebuildRatePanel extends JPanel
    {
        JSlider sliderRate;
        JButton btnApply;
        final SIIRAIDBlockPanel owner;
        public RebuildRatePanel(SIIRAIDBlockPanel owner)
        {
            this.owner = owner;
            sliderRate = new JSlider(0, 100);
            sliderRate.setOrientation(JSlider.HORIZONTAL);
            sliderRate.setPaintTicks(true);
            sliderRate.setMajorTickSpacing(10);
            sliderRate.setMinorTickSpacing(5);
            sliderRate.setPaintLabels(false);
            // With snapping on and minor ticks every 5, dragged values settle on multiples of 5.
            sliderRate.setSnapToTicks(true);

            sliderRate.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e)
                {
                    // Any value change enables Apply, including one made by setRate during a
                    // refresh.
                    btnApply.setEnabled(true);
                }
            });

            Box hbox = new Box(BoxLayout.X_AXIS);
            hbox.add(new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_LOW_LABEL")));
            hbox.add(sliderRate);
            hbox.add(new JLabel(ObjectFactory.getString("SET_REBUILD_RATE_HIGH_LABEL")));

            // The change listener reads btnApply only when an event fires, and none fires before
            // this assignment, so creating the button after registering the listener is harmless.
            btnApply = new JButton(ObjectFactory.getString("RAIDSET_APPLY_BUTTON_TITLE"));
            btnApply.setEnabled(false);
            btnApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Sends the slider value and the array, as the wizard does. Apply stays
                    // disabled until the slider moves again.
                    Messenger messenger = ObjectFactory.GetMessenger();
                    messenger.SetupHardware(FirmwareHandler.IOCTL_CMD_RIO_REBUILD_RATE,
                                            new Object[] {new Byte((byte)sliderRate.getValue()),
                                                          ObjectFactory.QueryEntity(owner.tag)});
                    // The value sent is at most 100, so it fits the byte cast above.
                    btnApply.setEnabled(false);
                }
            });
            Box vbox = new Box(BoxLayout.Y_AXIS);
            vbox.add(hbox);
            vbox.add(btnApply);
            add(vbox);
        }

        /**
         * Called by the owner's UpdateUI and jbInit; the slider's model keeps values outside 0 to
         * 100 at its bounds.
         */
        public void setRate(int rate)
        {
            sliderRate.setValue(rate);
        }
    }
}
