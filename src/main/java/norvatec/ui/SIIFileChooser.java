package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class SIIFileChooser extends javax.swing.JFileChooser {
  public void AddPostfix(String ext, javax.swing.Icon icon) {}
}
