package norvatec.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

import norvatec.entity.ObjectFactory;

/**
 * The about box's left pane: the product name with a light band that sweeps across it while the
 * timer runs.
 */
public class TradeMarkPanel extends JPanel
{
	private static final int BAND = 60;
	private static final int STEP = 4;

	private String Name = ObjectFactory.getString("PRODUCT_NAME");
	private Color TextColor = new Color(0, 51, 102);
	private Color ShineColor = new Color(170, 210, 255);
	private int Offset = -BAND;

	private Timer timer = new Timer(40, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Offset += STEP;
			if(Offset > getWidth() + BAND)
			{
				Offset = -BAND;
			}
			repaint();
		}
	});

	public TradeMarkPanel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		setBackground(Color.white);
	}

	/**
	 * The about box gives this pane two thirds of its width and its product label (Arial bold 30)
	 * the rest, so the pane asks for twice that label's width.
	 */
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(new Font("Arial", Font.BOLD, 30));
		return new Dimension(Math.max(300, 2 * (fm.stringWidth(Name) + 20)), 200);
	}

	public void start()
	{
		timer.start();
	}

	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// the largest size up to 32 points that fits the width
		int size = 32;
		Font font = new Font("SansSerif", Font.BOLD, size);
		FontMetrics fm = g2.getFontMetrics(font);
		while(size > 8 && fm.stringWidth(Name) > getWidth() - 20)
		{
			size--;
			font = font.deriveFont((float)size);
			fm = g2.getFontMetrics(font);
		}
		int x = (getWidth() - fm.stringWidth(Name)) / 2;
		int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();

		g2.setFont(font);
		g2.setPaint(new LinearGradientPaint(Offset - BAND / 2f, 0, Offset + BAND / 2f, 0,
			new float[]{0f, 0.5f, 1f}, new Color[]{TextColor, ShineColor, TextColor}));
		g2.drawString(Name, x, y);
	}
}
