package norvatec.entity;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class MailEntity  {
  public static MailEntity getInstance() { return null; } public void AddMailListener(java.beans.PropertyChangeListener l) {}
  public void UISet() {} public void UISend(String[] setting, String text) {}
}
