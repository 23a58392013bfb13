package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;

//our wizard panes will pretty much all look the same, so we abstract out the common
//aspects to this class
public abstract class SIIPanel extends JPanel 
{
	/**
	 * Common wizard frame: title across the top, DataPanel in the center with an 80 pixel cushion
	 * to its right, and the button row at the bottom.
	 */
	JPanel TitlePanel			= new JPanel();
	JPanel WizardControlPanel	= new JPanel();
	JPanel ContentPanel			= new JPanel();
	JPanel DataPanel		    = new JPanel();
	JPanel TitlePane			= new JPanel();
    JPanel Cushion				= new JPanel();

	JButton Back,Next,Cancel,Help;

	abstract void resetParams();

	//All the methods that derived classes have to implement
	abstract void doNext();
	abstract void doBack();
	abstract void doCancel();
	abstract void doHelp();
	
	//any Gui that wants to add custom data
	//to the center of the Wizard panel should 
	//override add detail
	abstract void AddDetail(JPanel dataPanel);
	//any Gui that wants to add a custom title
	//to the Wizard panel should override AddTitle
	abstract void AddTitle(JPanel titlePane);
	
	//a quick function for adding a widget to a grid bag using certain
	//predetermined constraints
	void addToGridBag(JPanel panel,Component comp, int x,int y,int w,int h,double weightx,
		double weighty)
	{
		// The panel must already use GridBagLayout, or the cast throws ClassCastException. BOTH
		// makes the component fill its whole cell.
		GridBagLayout gb = (GridBagLayout)panel.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = w;
		c.gridheight = h;
		c.weightx = weightx;
		c.weighty = weighty;
		gb.setConstraints(comp,c);
		panel.add(comp);
	}

	/**
	 * Subclasses must call this to build the pane. AddTitle and AddDetail run only after their
	 * container is attached to the layout. A missing image resource gives a null URL, which
	 * ImageIcon rejects.
	 */
	void jbInit() throws Exception
	{
		setLayout(new BorderLayout());
		add(TitlePanel,BorderLayout.NORTH);
		add(ContentPanel,BorderLayout.CENTER);
		add(WizardControlPanel,BorderLayout.SOUTH);

		TitlePanel.setLayout(new BorderLayout());
		TitlePanel.add(new JLabel(new ImageIcon(getClass().getResource("/norvatec/image/wizard.jpg"))),BorderLayout.EAST);
		TitlePane.setBackground(Color.white);
		TitlePanel.add(TitlePane,BorderLayout.CENTER);
		AddTitle(TitlePane);

		//create buttons
        Back = new JButton(ObjectFactory.getString("BACK_BUTTON"));
        Back.setMnemonic('B');
		Back.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doBack();
				}
			}
		);
		
        Next = new JButton(ObjectFactory.getString("NEXT_BUTTON"));
        Next.setMnemonic('N');
        Next.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doNext();
				}
			}
		);

        Cancel = new JButton(ObjectFactory.getString("CANCEL_BUTTON"));
        Cancel.setMnemonic('C');
        Cancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doCancel();
				}
			}
		);
		
        Help = new JButton(ObjectFactory.getString("HELP_BUTTON"));
        Help.setMnemonic('H');
        Help.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doHelp();
				}
			}
		);

		//create a box for buttons
        Box hbox = new Box(BoxLayout.X_AXIS);
        // A 100 pixel strut on the left and a 15 pixel one on the right push the buttons toward
        // the right edge.
        hbox.add(Box.createHorizontalStrut(100));
		JPanel ButtonPanel = new JPanel();
		// One row of four cells gives the four buttons equal widths.
		ButtonPanel.setLayout(new GridLayout(1,4));
        ButtonPanel.add(Back);
        ButtonPanel.add(Next);
        ButtonPanel.add(Cancel);
        ButtonPanel.add(Help);
		hbox.add(ButtonPanel);        
        hbox.add(Box.createHorizontalStrut(15));

		//add buttons to control panel		
		WizardControlPanel.setLayout(new BorderLayout());
		WizardControlPanel.add(hbox,BorderLayout.CENTER);
				
		ContentPanel.setLayout(new BorderLayout());
		ContentPanel.setBorder(BorderFactory.createEtchedBorder());

        Cushion.setLayout(new BorderLayout());
        Cushion.add(Box.createHorizontalStrut(80),BorderLayout.CENTER);
        ContentPanel.add(Cushion,BorderLayout.EAST);

		ContentPanel.add(DataPanel,BorderLayout.CENTER);
		AddDetail(DataPanel);
	}

	/**
	 * Removes every device whose DeviceIndex equals index. After a removal i is not advanced,
	 * because the following elements shift down into slot i. For example, indexes [3,3,5] with
	 * index 3 become [5].
	 */
	void seiveRioMember(Vector dev,int index)
	{
		int i=0;
		while(i<dev.size())
		{
			if( ((DeviceClass)dev.elementAt(i)).DeviceIndex == index )
			{
				dev.removeElementAt(i);
				continue;
			}
			i++;
		}
	}


	void setFocus()
	{
		requestFocus();
	}
}
