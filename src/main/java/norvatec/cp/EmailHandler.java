package norvatec.cp;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class EmailHandler  {
  public static EmailHandler getInstance() { return null; } public java.beans.PropertyChangeListener GetListener() { return null; }
}
