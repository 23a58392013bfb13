package norvatec.cp;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class TrayIconHandler  {
  public static TrayIconHandler getInstance() { return null; } public java.beans.PropertyChangeListener GetListener() { return null; } public void cleanup() {}
}
