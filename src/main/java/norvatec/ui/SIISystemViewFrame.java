/*
 * Shows a fixed-size window with one tab per card and per RAID set of the computer returned by
 * ObjectFactory.QueryComputer. Each tab is a SIISystemViewPanel that places EntityImage labels by
 * absolute coordinates and draws connecting lines between them in paint. A click on the view asks
 * each image whether it was hit; the hit image switches to its focused icon and becomes Selected,
 * which enables Detail. Detail opens a SIICardPanel or SIIDevicePanel for that entity in a new
 * frame, and Close disposes the whole frame.
 */
package norvatec.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.Computer;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.RioArrayAssociateDevice;
import norvatec.entity.SiIEntity;

public class SIISystemViewFrame extends JFrame
{
	//widgets
	JTabbedPane tab = new JTabbedPane();

	//Construct the frame
	public SIISystemViewFrame() 
	{
		// Any setup exception, such as a missing image resource, is printed and the frame is left
		// as far as it got.
		try 
		{
			jbInit();
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	//Component initialization	
	private void jbInit() throws Exception 
	{
		this.setTitle(ObjectFactory.getString("SYSTEM_VIEW_TITLE")); 
		this.setIconImage(new ImageIcon(getClass().getResource("/norvatec/image/NorvaTec.gif")).getImage());
		this.setResizable(false);
		// The panel layouts use hard-coded widths and heights, so the frame is kept at one size.
		this.setSize(new Dimension(400,350));
		
		JPanel ContentPane = (JPanel)this.getContentPane();
		ContentPane.setLayout(new BorderLayout());

		// Tabs are filled before the tab pane is placed in the content pane.
		CreateView();
		ContentPane.add(tab,BorderLayout.CENTER);
	}

	private void CreateView()
	{
		Computer computer = ObjectFactory.QueryComputer();
		ArrayList cards = computer.GetCards();
		// Tab order is each card followed directly by its RAID sets.
		for(int i=0;i<cards.size();i++)
		{
			CardClass card = (CardClass)cards.get(i);
			
			SIISystemViewPanel page0 = new SIISystemViewPanel(card); 
			tab.add(page0,page0.GetRSetName());

			ArrayList raidsets = card.GetRAIDSet();
			for(int k=0;k<raidsets.size();k++)
			{
				RAIDArraySet raid = (RAIDArraySet)raidsets.get(k);
				
				SIISystemViewPanel page = new SIISystemViewPanel(raid);
				tab.add(page,page.GetRSetName());
			}
		}
	}

	/**
	 * Label that swaps between a normal and a focused icon; current records which one is shown.
	 */
	class EntityImage extends JLabel
	{
		SiIEntity entity;
		ImageIcon normal,focused,current;

		public EntityImage(SiIEntity ent,ImageIcon nml,ImageIcon fsd)
		{
			super(nml);

			normal = nml;
			focused = fsd;
			current = normal;

			entity = ent;
		}

		/**
		 * Hit-tests in parent coordinates, which match the view's mouse coordinates because the
		 * view uses no layout manager; e.g. bounds at (259,49) sized 27x14 contain a click at
		 * (265,55).
		 */
		public boolean OnMouseClicked(int ex,int ey)
		{
			boolean IsOnFocus = false;

			Point pt = getLocation();
			Rectangle rect = new Rectangle(pt.x,pt.y,getWidth(),getHeight());
			if( rect.contains(new Point(ex,ey)))
			{
				if( current != focused || current == focused )
				{
					current = focused;
					IsOnFocus = true;
				}
				// Channel placeholders with null icons get no red border.
				if( normal != null )
					setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.red, Color.red));
				setIcon(current);
				repaint();
			}
			else
			{
				// Only an image that is not already showing its normal icon is reset, so misses on
				// idle images do nothing.
				if( current != normal )
				{
					current = normal;
					setIcon(current);
					setBorder(null);
					repaint();
				}
			}

			return IsOnFocus;
		}

		public SiIEntity GetEntity()
		{
			return entity;
		}

		/**
		 * Line anchor at vertical middle: right edge for a card, left edge for anything else; a
		 * card at (64,98) sized 100x100 gives (164,148).
		 */
		public Point GetPoint()
		{
			Point p = getLocation();
			p.y += getHeight()/2;
			p.x += ((entity instanceof CardClass) ? getWidth(): 0);

			return p;
		}
	}

	class SIISystemViewPanel extends JPanel
	{
		//widgets
		ImageIcon bground;
		JPanel ViewPanel,ContentPanel,ContentTopPanel,ContentBottomPanel;
		JButton Detail,Close;

		//fields
		Vector images;
		/**
		 * theEntity names the tab; Selected is the image last hit by a click, or null.
		 */
		SiIEntity theEntity;
		EntityImage Selected;

		//constructor
		public SIISystemViewPanel(SiIEntity e)
		{
			bground = new ImageIcon(getClass().getResource("/norvatec/image/bground.gif"));

			ViewPanel = new JPanel();
			ContentPanel = new JPanel();
			ContentTopPanel = new JPanel()
			{
				public void paint(Graphics g)
				{
					super.paint(g);
				}
			};
			ContentBottomPanel = new JPanel()
			{
				public void paint(Graphics g)
				{
					super.paint(g);
				}
			};
			
			Detail = new JButton(ObjectFactory.getString("SYSTEM_VIEW_DETAIL_BUTTON"));
			Close = new JButton(ObjectFactory.getString("SYSTEM_VIEW_CLOSE_BUTTON"));

			images = new Vector();
			theEntity = null;
			Selected = null;

			// A null entity returns here, leaving an empty panel with theEntity null.
			if( e == null )
				return;

			// mouse selection on the view
			ViewPanel.setLayout(null);
			ViewPanel.setBackground(SystemColor.info);
			ViewPanel.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent evt)
				{
					// The current selection is tested first so that clicking it again keeps it
					// selected without scanning the others.
					if( Selected != null && Selected.OnMouseClicked(evt.getX(),evt.getY()))
						return;

					Selected = null;
					// Calling OnMouseClicked on every image also resets each missed image to its
					// normal icon; the first hit wins and enables Detail, and no hit disables it.
					for(int i=0;i<images.size();i++)
					{
						EntityImage image = (EntityImage)images.elementAt(i);
						if( image.OnMouseClicked(evt.getX(),evt.getY()))
						{
							Selected = image;
							Detail.setEnabled(true);
							return;
						}
					}
					Detail.setEnabled(false);
				}
			});

			// right content panel
			setLayout(new BorderLayout());

			Detail.setEnabled(false);
			Detail.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showDetail();					
				}
			});
			Close.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// JPanel has no dispose, so this closes the enclosing SIISystemViewFrame.
					dispose();
				}
			});

			ContentPanel.setLayout(new BorderLayout());
			ContentTopPanel.setLayout(new BorderLayout());
			ContentBottomPanel.setLayout(new BorderLayout());
			Box vbox1 = new Box(BoxLayout.Y_AXIS);
			vbox1.add(Detail);
			vbox1.add(Box.createVerticalStrut(15));
			vbox1.add(Close);
			ContentBottomPanel.add(vbox1,BorderLayout.CENTER);

			ContentTopPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			ContentBottomPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			ContentPanel.setBorder(BorderFactory.createLineBorder(Color.black));


			// layout
			theEntity = e;

			// RAID view: the type sits at the top, the card from the first associated device is on
			// the left, and the devices are stacked in a right column.
			if( theEntity instanceof RAIDArraySet )
			{
				RAIDArraySet raid = (RAIDArraySet)theEntity;
				Box vbox2 = new Box(BoxLayout.Y_AXIS);
				vbox2.add(Box.createVerticalStrut(10));
				vbox2.add(new JLabel(ObjectFactory.getString("SYSTEM_VIEW_LABEL1")));
				vbox2.add(new JLabel(raid.getRaidType()));
				ContentTopPanel.add(vbox2,BorderLayout.NORTH);

				RioArrayAssociateDevice association = RioArrayAssociateDevice.getInstance();
				DeviceClass[] devs = association.QueryDevice(raid);
				if( devs != null )
				{
					int w = 300;
					// With w=300 and h=296, the card's left edge is at x=50 and it is centered
					// vertically on y=148.
					int h = 296;

					ImageIcon NormalCard = new ImageIcon(getClass().getResource("/norvatec/image/cardnormal.jpg"));
					ImageIcon FocusedCard = new ImageIcon(getClass().getResource("/norvatec/image/cardonfocus.jpg")); 
					
					CardClass card = devs[0].card;
					EntityImage image = new EntityImage(card,NormalCard,FocusedCard);
					// The card is added first; paint treats element 0 as the hub that every other
					// image connects to.
					images.add(image);
					ViewPanel.add(image,BorderLayout.CENTER);
					image.setBounds(w/6,(h/2)-NormalCard.getIconHeight()/2,NormalCard.getIconWidth(),NormalCard.getIconHeight());

					for(int i=0;i<devs.length;i++)
					{
						ImageIcon NormalDevice = new ImageIcon(getClass().getResource("/norvatec/image/devicenormal.jpg"));
						ImageIcon FocusedDevice = new ImageIcon(getClass().getResource("/norvatec/image/deviceonfocus.jpg"));
						
						image = new EntityImage(devs[i],NormalDevice,FocusedDevice);
						images.add(image);
						ViewPanel.add(image);
						// Device i is centered on (1+i)*h/(n+1); with n=3 the centers are 74, 148
						// and 222, all at x=200.
						image.setBounds((w*2)/3,(1+i)*h/(devs.length+1)-NormalDevice.getIconHeight()/2,NormalDevice.getIconWidth(),NormalDevice.getIconHeight());
					}
				}
			}
			else if( theEntity instanceof CardClass )
			{
				CardClass Controller = (CardClass)theEntity;
				ArrayList channels = Controller.GetChannels();
				// Card view: the card is placed at (64,98), with one marker per channel in a
				// column at x=259.
				int w = 389;
				int h = 296;

				ImageIcon NormalCard = new ImageIcon(getClass().getResource("/norvatec/image/cardnormal.jpg"));
				ImageIcon FocusedCard = new ImageIcon(getClass().getResource("/norvatec/image/cardonfocus.jpg")); 
				
				EntityImage image = new EntityImage(Controller,NormalCard,FocusedCard);
				images.add(image);
				ViewPanel.add(image,BorderLayout.CENTER);
				image.setBounds(w/6,h/3,NormalCard.getIconWidth(),NormalCard.getIconHeight());

				// get one device for dummy channel
				DeviceClass dev = null;
				ImageIcon NormalDevice = null,FocusedDevice = null; 
				// Each channel shows its first device, or the channel itself with no icons if it
				// has no devices.
				for(int i=0;i<channels.size();i++)
				{
					if( ((ChannelClass)channels.get(i)).GetDevices().size() > 0 )			
					{
						NormalDevice = new ImageIcon(getClass().getResource("/norvatec/image/devicenormal.jpg"));
						FocusedDevice = new ImageIcon(getClass().getResource("/norvatec/image/deviceonfocus.jpg"));
						dev = (DeviceClass)((ChannelClass)channels.get(i)).GetDevices().get(0);

						image = new EntityImage(dev,NormalDevice,FocusedDevice);
					}
					else
						image = new EntityImage((ChannelClass)channels.get(i),null, null);												
					
					images.add(image);
					ViewPanel.add(image);
					// Fixed 27x14 bounds at y=(1+2i)*296/(n+4); with two channels that is y=49 and
					// y=148.
					image.setBounds((w*2)/3,(1+2*i)*h/(channels.size()+4),27,14);
				}
			}
			
			ContentPanel.add(ContentTopPanel,BorderLayout.CENTER);
			ContentPanel.add(ContentBottomPanel,BorderLayout.SOUTH);

			add(ViewPanel,BorderLayout.CENTER);
			add(ContentPanel,BorderLayout.EAST);
		}

		/**
		 * Used as the tab title.
		 */
		public String GetRSetName()
		{
			return theEntity.GetName();
		}

		/**
		 * Only cards and devices open a detail window; a selected channel placeholder does
		 * nothing.
		 */
		public void showDetail()
		{
			if( Selected != null )
			{
				SIIEntityPanel panel = null;
				SiIEntity entity = Selected.GetEntity();
				if( entity instanceof CardClass )
					panel = new SIICardPanel(entity);
				else if( entity instanceof DeviceClass )
					panel = new SIIDevicePanel(entity);

				if( panel != null )
				{
					JFrame frame = new JFrame();
					frame.setSize(550,380);
					JPanel ContentPane = (JPanel)frame.getContentPane();
					ContentPane.setLayout(new BorderLayout());
					ContentPane.add(panel,BorderLayout.CENTER);
					frame.show();
				}
			}			
		}

		public void paint(Graphics g) 
		{
			super.paint(g);

			// lines need the first image plus at least one more to connect to
			if( images.size() > 1 )
			{
				Point p0 = ((EntityImage)images.elementAt(0)).GetPoint();
				EntityImage imga = (EntityImage)images.elementAt(1);				
				EntityImage imgb = (EntityImage)images.lastElement();
				// The bus x is the integer midpoint between the card anchor and the first child's
				// anchor, e.g. (164+259)/2 = 211.
				int x = (int)((imga.GetPoint().getX() + p0.getX()))/2;

				g.drawLine((int)p0.getX(),(int)p0.getY(),x,(int)p0.getY());
				// For each child, a horizontal line runs from the bus to its anchor, and a
				// vertical line runs from the bus back to the card's y.
				for(int i=1;i<images.size();i++)
				{
					EntityImage image = (EntityImage)images.elementAt(i); 
					Point pnt = image.GetPoint();
					
					g.drawLine(x,(int)pnt.getY(),(int)pnt.getX(),(int)pnt.getY());
					g.drawLine(x,(int)pnt.getY(),x,(int)p0.getY());
				}
				
				// With a single child, first and last are the same image, so no extra vertical
				// span is drawn.
				if( imga != imgb )
				{
					Point pa = imga.GetPoint();
					Point pb = imgb.GetPoint();

					g.drawLine(x,(int)pa.getY(),x,(int)pb.getY());
				}
			}
		}
	}
}
