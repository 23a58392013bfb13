/*
 * Draws each row of the hardware tree with the node's text as both label and tooltip, a fixed
 * font, and an icon picked by the node's kind. The HardwareTreeNode kind constants index the icon
 * array directly. paint fills its own selection background, which leaves the icon area unpainted.
 */
package norvatec.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class HardwareTreeCellRenderer extends DefaultTreeCellRenderer {
  private static final String ComputerGIF = "/norvatec/image/computer.gif";
  private static final String CardGIF = "/norvatec/image/card.gif";
  private static final String ChannelGIF = "/norvatec/image/channel.gif";
  private static final String DeviceGIF = "/norvatec/image/device.gif";
  private static final String RaidSetsGIF = "/norvatec/image/raidsets.gif";
  private static final String RaidGIF = "/norvatec/image/raidset.gif";
  private static final String SpareDeviceGIF = "/norvatec/image/sparedevice.gif";
  private static final String RaidDeviceIcon = "/norvatec/image/ICON_DIS.GIF";

  /**
   * Has one slot for each kind constant from 0 to 7; an exception while loading leaves that slot
   * and every later one null.
   */
  private ImageIcon[] icons = new ImageIcon[8];
  /**
   * Holds the selection state from the last render call, for paint to use.
   */
  private boolean selected = false;

  private static Font defaultFont;

  private static final java.awt.Color SelectedBackgroundColor = java.awt.Color.lightGray;

  static {
    try {
      defaultFont = new Font("SansSerif", Font.PLAIN, 12);
    } catch (Exception e) {}
  }

  ;

  public HardwareTreeCellRenderer() {
    try {
      icons[HardwareTreeNode.KindOfComputer] = new ImageIcon(getClass().getResource(ComputerGIF));
      icons[HardwareTreeNode.KindOfCard] = new ImageIcon(getClass().getResource(CardGIF));
      icons[HardwareTreeNode.KindOfChannel] = new ImageIcon(getClass().getResource(ChannelGIF));
      icons[HardwareTreeNode.KindOfDevice] = new ImageIcon(getClass().getResource(DeviceGIF));
      icons[HardwareTreeNode.KindOfRaidSets] = new ImageIcon(getClass().getResource(RaidSetsGIF));
      icons[HardwareTreeNode.KindOfRaidSet] = new ImageIcon(getClass().getResource(RaidGIF));
      icons[HardwareTreeNode.KindOfSpareDevice] = new ImageIcon(getClass().getResource(SpareDeviceGIF));
      icons[HardwareTreeNode.KindOfRioDevice] = new ImageIcon(getClass().getResource(RaidDeviceIcon));
    } catch (Exception e) {
      System.out.println("Couldn't load images: " + e);
    }
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    // The tree derives the text from the node's string form, which for these nodes is the user
    // object given at construction.
    String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);

    ImageIcon icon = null;

    // The superclass call comes first so that the later setText, setFont and setIcon calls
    // override what it set.
    super.getTreeCellRendererComponent(tree, value,
        selected, expanded, leaf, row, hasFocus);
    this.setText(stringValue);

    this.setFont(defaultFont);
    this.setToolTipText(stringValue);

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

    if (node instanceof HardwareTreeNode) {
      icon = icons[ ( (HardwareTreeNode) node).GetKindIndex()];
    } else {
      icon = icons[HardwareTreeNode.KindOfRaidSets]; // raidsets
    }

    setIcon(icon);

    this.selected = selected;

    return this;
  }

  public void paint(Graphics g) {
    Icon currentI = getIcon();

    Color bColor;
    // Selected rows get light gray; otherwise the parent container's background is used, or the
    // label's own when there is no parent.
    if (selected) {
      bColor = SelectedBackgroundColor;
    } else if (getParent() != null) {
      bColor = getParent().getBackground();
    } else {
      bColor = this.getBackground();
    }
    g.setColor(bColor);

    if (currentI != null && getText() != null) {
      // With both an icon and text, the fill starts past the icon and the gap; a 16-pixel icon
      // with a 4-pixel gap starts the rectangle at x = 20.
      int offset = (currentI.getIconWidth() + getIconTextGap());

      g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
    } else {
      g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    // The icon and text are then drawn over the fill.
    super.paint(g);
  }
}
