package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class SIIRAIDSetPanel extends SIIEntityPanel {
  public SIIRAIDSetPanel(norvatec.entity.CardClass e) { super("x"); } public void AddDevice(Object o) {} public void RemoveDevice() {} public void UpdateUI() {}
}
