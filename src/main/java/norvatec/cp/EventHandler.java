package norvatec.cp;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class EventHandler  {
  public static EventHandler getInstance() { return null; } public java.beans.PropertyChangeListener GetListener() { return null; }
}
