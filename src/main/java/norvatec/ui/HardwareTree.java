/*
 * Builds and keeps the single Swing tree that shows the hardware: the computer at the root, then
 * its cards, each card's channels with their devices, and one sets node per card holding its RAID
 * sets. CreateComputer walks the entities through AddCard, AddChannel, AddDevice and AddRAID. Each
 * of these adds a node and registers the node's listener with ObjectFactory under the entity's
 * tag, so that later add, update and delete commands reach that node. While Model is null, nodes
 * are joined with plain add; once a model exists, insertNodeInto is used so the view is told of
 * each change.
 */
package norvatec.ui;

import java.awt.dnd.DragSource;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.Computer;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.SiIEntity;

public class HardwareTree extends JTree {
  private DefaultMutableTreeNode Root = null;
  private HardwareTreeModel Model = null;
  private HardwareTreeCellRenderer Render = new HardwareTreeCellRenderer();
  private DragSource source = new DragSource();
  private TransferableTreePath transferable;
  /**
   * Created by the first getInstance call and reused after that; HardwareTreeNode reaches the tree
   * and its model through it.
   */
  private static HardwareTree theTree = null;

  private HardwareTree() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.setEditable(false);
    this.setModel(Model);
    this.setCellRenderer(Render);

    expandDeviceNode(Root);
  }

  public static HardwareTree getInstance() {
    if (theTree == null) {
      theTree = new HardwareTree();
    }

    return theTree;
  }

  // expand all the device node in the tree
  private void expandDeviceNode(DefaultMutableTreeNode parent) {
    if (parent == null) {
      return;
    }

    // When a child is a device, spare device, Rio device or RAID set, the parent itself is
    // expanded; any other child is searched recursively. The loop goes on after a match, so a
    // channel with three devices has its path expanded three times.
    for (Enumeration child = parent.children(); child.hasMoreElements(); ) {
      HardwareTreeNode node = (HardwareTreeNode) (child.nextElement());
      int kind = node.GetKindIndex();
      if (kind == HardwareTreeNode.KindOfDevice ||
          kind == HardwareTreeNode.KindOfRioDevice ||
          kind == HardwareTreeNode.KindOfSpareDevice ||
          kind == HardwareTreeNode.KindOfRaidSet) {
        expandPath(new TreePath(parent.getPath()));
      } else {
        expandDeviceNode(node);
      }
    }
  }

  /**
   * Replaces Root with a fresh tree built from an ObjectFactory query; both callers leave Model
   * null here, so every node is joined with plain add.
   */
  public void CreateComputer() {
    Computer computer = ObjectFactory.QueryComputer();
    Root = new HardwareTreeNode(computer);
    ArrayList cards = computer.GetCards();

    for (int j = cards.size(), i = 0; i < j; i++) {
      CardClass card = (CardClass) cards.get(i);
      AddCard(Root, card);
    }

    ObjectFactory.Register(computer.GetTag(), "UI", ((HardwareTreeNode) Root).GetListener());
  }

  public void refresh() {
    this.removeAll();
    // The new tree must be complete before the model that wraps it is created, and is built with
    // plain add calls, as in jbInit.
    Model = null;
    CreateComputer();
    Model = new HardwareTreeModel(Root);
    this.setModel(Model);

    expandDeviceNode(Root);
  }

  // create card node for computer
  public void AddCard(DefaultMutableTreeNode computer, CardClass entity) {
    HardwareTreeNode node = new HardwareTreeNode(entity);
    if (Model != null)
      Model.insertNodeInto(node, computer, computer.getChildCount());
    else
      computer.add(node);

    ArrayList channels = entity.GetChannels();

    for (int j = channels.size(), i = 0; i < j; i++) {
      ChannelClass channel = (ChannelClass) channels.get(i);
      AddChannel(node, channel);
    }

    // add raid disk node for card node
    HardwareTreeNode rsets = new HardwareTreeNode();
    // The sets node carries the card's tag negated; card tag 12 gives -12, and AddRAID finds the
    // node by that value.
    rsets.setComponentTag( -entity.GetTag());

    // Index channels.size() places the sets node after all of the card's channel nodes.
    if (Model != null)
      Model.insertNodeInto(rsets, node, channels.size());
    else
      node.add(rsets);

    ArrayList raidsets = entity.GetRAIDSet();

    for (int j = raidsets.size(), k = 0; k < j; k++) {
      RAIDArraySet raid = (RAIDArraySet) raidsets.get(k);
      AddRAID(node, raid);
    }
    ObjectFactory.Register(entity.GetTag(), "UI", node.GetListener());
  }

  // add channel node for card node
  public void AddChannel(DefaultMutableTreeNode card, ChannelClass entity) {
    HardwareTreeNode node = new HardwareTreeNode(entity);
    // With a model, the channel is placed at its ChannelIndex, so that index must not exceed the
    // card's current child count.
    if (Model != null)
      Model.insertNodeInto(node, card, entity.ChannelIndex);
    else
      card.add(node);
    ArrayList devices = entity.GetDevices();

    for (int j = devices.size(), i = 0; i < j; i++) {
      DeviceClass device = (DeviceClass) devices.get(i);
      AddDevice(node, device);
    }

    ObjectFactory.Register(entity.GetTag(), "UI", node.GetListener());
  }

  // add device node for channel node
  public void AddDevice(DefaultMutableTreeNode channel, DeviceClass entity) {
    HardwareTreeNode node = new HardwareTreeNode(entity);

    // A device is appended after the channel's other devices.
    if (Model != null) {
      Model.insertNodeInto(node, channel, channel.getChildCount());
    } else {
      channel.add(node);
    }

    expandPath(new TreePath(channel.getPath()));
    ObjectFactory.Register(entity.GetTag(), "UI", node.GetListener());
  }

  // add raid disk node for raidsets node in card node
  public void AddRAID(DefaultMutableTreeNode cardNode, RAIDArraySet entity) {
    HardwareTreeNode card = (HardwareTreeNode) cardNode;
    HardwareTreeNode rsets;

    // search the raidsets node (its tag is the card's tag negated)
    for (rsets = (HardwareTreeNode) card.getFirstChild();
         rsets != null;
         rsets = (HardwareTreeNode) rsets.getNextSibling()) {
      if (rsets.getComponentTag() == -card.getComponentTag()) {
        break;
      }
    }

    HardwareTreeNode node = new HardwareTreeNode(entity);

    if (Model != null) {
      // The set goes to the slot given by its array index within the sets node.
      Model.insertNodeInto(node, rsets, entity.getArrayIndex());
    } else {
      rsets.add(node);
    }

    expandPath(new TreePath(rsets.getPath()));
    ObjectFactory.Register(entity.GetTag(), "UI", node.GetListener());
  }

  /**
   * Entry point for add commands from a node's listener: it dispatches on the runtime type, and an
   * entity of any other type adds nothing.
   */
  public void AddEntity(DefaultMutableTreeNode node, SiIEntity entity) {
    if (entity instanceof CardClass) {
      AddCard(node, (CardClass) entity);
    } else if (entity instanceof ChannelClass) {
      AddChannel(node, (ChannelClass) entity);
    } else if (entity instanceof DeviceClass) {
      AddDevice(node, (DeviceClass) entity);
    } else if (entity instanceof RAIDArraySet) {
      AddRAID(node, (RAIDArraySet) entity);
    }
  }

  /**
   * The nodes are built while Model is still null, and only then is the finished Root wrapped in
   * the model.
   */
  private void jbInit() throws Exception {
    CreateComputer();
    Model = new HardwareTreeModel(Root);
  }
}
