package norvatec.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import norvatec.entity.ObjectFactory;

public class NorvaTecFrame_AboutBox extends JDialog
{   
    String product = ObjectFactory.getString("PRODUCT_NAME");
    String version = "1.10";
    String copyright = ObjectFactory.getString("COPYRIGHT");
    String comments = ObjectFactory.getString("COMMENT");
    JLabel ProductLabel = new JLabel(product);
    JLabel VerLabel = new JLabel(version);
    JLabel CopyLabel = new JLabel(copyright);
    JLabel CommentLabel = new JLabel(comments);
    /**
     * The logo is looked up on the classpath through getResource, not as a file path.
     */
    ImageIcon icon = new ImageIcon(getClass().getResource( "/norvatec/image/logo.jpg" ));
    JButton OKButton = new JButton(ObjectFactory.getString("OKBUTTON"));
   
    JSplitPane jSplitPane1 = new JSplitPane();

    TradeMarkPanel TradePane = new TradeMarkPanel();


    public NorvaTecFrame_AboutBox(Frame parent)
    {
        super(parent);
         enableEvents(AWTEvent.WINDOW_EVENT_MASK);
         // If building the components fails, the stack trace is printed and the dialog is still
         // packed and returned.
         try
         {
            jbInit();
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
         // pack sizes the dialog to its children's preferred sizes, so the layout built in jbInit
         // must be complete first.
         pack();
    }
    private void jbInit() throws Exception
    {
        JPanel LeftPane = new JPanel();
        JPanel RightPane = new JPanel();
        JPanel temp;
        JPanel contentPane;
        contentPane = (JPanel)this.getContentPane();
        this.setTitle(ObjectFactory.getString("TITLE"));

        this.addComponentListener(new ComponentAdapter()
         {
            public void componentResized(ComponentEvent e)
            {
                this_componentResized(e);
            }
         });

        this.setResizable(false);
        contentPane.setBackground(Color.white);
        OKButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OKButton_actionPerformed(e);
            }
        });

        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JLabel(icon), BorderLayout.NORTH);
        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // A zero-width divider leaves nothing for the user to drag, so only the resize listener
        // positions it.
        jSplitPane1.setDividerSize(0);
        jSplitPane1.add(LeftPane, JSplitPane.LEFT);
        jSplitPane1.add(RightPane, JSplitPane.RIGHT);
        LeftPane.setLayout(new BorderLayout());
        LeftPane.add(TradePane, BorderLayout.CENTER);
        // The trademark panel is started here, as soon as it is placed, before the dialog is
        // shown.
        TradePane.start();
        Color color = new Color(205,205,205);
        RightPane.setLayout(new GridLayout(5, 1));
        Font font = new Font("Arial", Font.BOLD, 30);
        ProductLabel.setFont(font);
        // Each new JPanel uses its default FlowLayout, which centres its single child in the row.
        RightPane.add(temp = new JPanel());
        temp.setBackground(color);
        temp.add(ProductLabel, BorderLayout.CENTER);
        RightPane.add(temp = new JPanel());
        temp.setBackground(color);
        temp.add(VerLabel, BorderLayout.CENTER);
        RightPane.add(temp = new JPanel());
        temp.setBackground(color);
        temp.add(CopyLabel, BorderLayout.CENTER);
        RightPane.add(temp = new JPanel());
        temp.setBackground(color);
        temp.add(CommentLabel, BorderLayout.CENTER);
        RightPane.add(temp = new JPanel());
        temp.setBackground(color);
        temp.add(OKButton, BorderLayout.CENTER);
        OKButton.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        OKButton.setBackground(color);

      }
         
    /**
     * Places the divider at two thirds of the current width using integer arithmetic, for example
     * 600 gives 400 and 301 gives 200.
     */
    void this_componentResized(ComponentEvent e)
    {
        int width = this.getWidth();
        jSplitPane1.setDividerLocation(width*2/3);
    }
    void OKButton_actionPerformed(ActionEvent e)
    {
        exit();
    }
    /**
     * Disposing releases the dialog's window resources; it does not exit the application.
     */
    void exit()
    {
        dispose();
    }

  
}
