package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class TradeMarkPanel extends javax.swing.JPanel {
  public void start() {}
}
