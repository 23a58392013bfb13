package norvatec.ui;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model of the hardware tree.
 */
public class HardwareTreeModel extends DefaultTreeModel {
  public HardwareTreeModel(TreeNode root) {
    super(root);
  }
}
