package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class SIIEventPane extends javax.swing.JPanel {
  public static SIIEventPane getInstance() { return null; } public void clearEvents() {}
}
