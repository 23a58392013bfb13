/*
 * Tree node for one hardware entity, holding the entity's tag and a kind code that picks its icon.
 * Its listener, registered with ObjectFactory by HardwareTree, turns each UICommand event into
 * adding a child entity, recomputing the kind, or removing the node with its subtree. The kind is
 * set on construction and again on update, and a Rio array association takes precedence over the
 * spare flag.
 */
package norvatec.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.Computer;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.RioArrayAssociateDevice;
import norvatec.entity.SiIEntity;
import norvatec.mp.OperationListener;
import norvatec.mp.UICommand;

public class HardwareTreeNode extends DefaultMutableTreeNode implements
    OperationListener,
    UIComponentTag {
  /**
   * Used to query and unregister the entity; the sets node holds its card's tag negated instead.
   */
  private long tag = -1;
  private int kind = -1;

  public static final int KindOfComputer = 0;
  public static final int KindOfCard = 1;
  public static final int KindOfChannel = 2;
  public static final int KindOfDevice = 3;
  public static final int KindOfRaidSets = 4;
  public static final int KindOfRaidSet = 5;
  public static final int KindOfSpareDevice = 6;
  public static final int KindOfRioDevice = 7;

  PropertyChangeListener Listener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      // The event's new value must be a UICommand; for an add, its parameter is the entity to
      // attach under this node.
      UICommand command = (UICommand) evt.getNewValue();
      switch (command.getCmd()) {
        case 1: // add
          AddDevice(command.GetParam());
          break;
        case 2: // update
          UpdateUI();
          break;
        case 3: // delete
          RemoveDevice();
          break;
        default:
          break;
      }
    }
  };

  public PropertyChangeListener GetListener() {
    return Listener;
  }

  public void UpdateUI() {
    // if the device is a raid disk or spare disk, update the icon
    if (kind == KindOfDevice || kind == KindOfSpareDevice || kind == KindOfRioDevice) {
      // The device is looked up again by tag, so the kind follows its current spare and Rio state.
      DeviceClass dev = (DeviceClass) ObjectFactory.QueryEntity(tag);
      RioArrayAssociateDevice rad = RioArrayAssociateDevice.getInstance();
      if (rad.QueryArray(dev) != null) {
        kind = KindOfRioDevice;
      } else if (dev.IsSpareEnable) {
        kind = KindOfSpareDevice;
      } else {
        kind = KindOfDevice;
      }

      // Hiding and then showing the tree makes it repaint, so the renderer draws the icon for the
      // new kind.
      HardwareTree.getInstance().setVisible(false);
      HardwareTree.getInstance().setVisible(true);
    }
  }

  public void RemoveDevice() {
    // first delete the sub-tree
    if (this.children != null) {
      // Each child's RemoveDevice removes it from this node's children, so element 0 is always the
      // next child and the loop ends when none remain.
      while (this.children.size() > 0) {
        HardwareTreeNode node = (HardwareTreeNode) this.children.elementAt(0);
        node.RemoveDevice();
      }
    }
    HardwareTreeNode prt = (HardwareTreeNode) getParent();
    // The parent's path is captured before removal so that the selection can move to the parent
    // afterwards.
    TreePath path = new TreePath(prt.getPath());

    HardwareTreeModel model = (HardwareTreeModel) HardwareTree.getInstance().getModel();
    model.removeNodeFromParent(this);

    HardwareTree.getInstance().setSelectionPath(path);
    ObjectFactory.UnRegister(tag, Listener);
  }

  public void AddDevice(Object obj) {
    HardwareTree.getInstance().AddEntity(this, (SiIEntity) obj);
  }

  public HardwareTreeNode() {
    // Builds a per-card sets node; its tag stays -1 until AddCard sets it.
    super("Sets");
    kind = KindOfRaidSets;
  }

  public HardwareTreeNode(SiIEntity entity) {
    super(entity.GetName());
    tag = entity.GetTag();

    RioArrayAssociateDevice rad = RioArrayAssociateDevice.getInstance();

    if (entity instanceof Computer) {
      kind = KindOfComputer;
    } else if (entity instanceof CardClass) {
      kind = KindOfCard;
    } else if (entity instanceof ChannelClass) {
      kind = KindOfChannel;
    } else if (entity instanceof DeviceClass) {

      DeviceClass dev = (DeviceClass) entity;
      kind = (dev.IsSpareEnable) ? KindOfSpareDevice : KindOfDevice;
      if (rad.QueryArray(dev) != null) {
        kind = KindOfRioDevice;
      }
    } else if (entity instanceof RAIDArraySet) {
      kind = KindOfRaidSet;
    }
  }

  public int GetKindIndex() {
    return kind;
  }

  public long getComponentTag() {
    return tag;
  }

  public void setComponentTag(long val) {
    tag = val;
  }
}
