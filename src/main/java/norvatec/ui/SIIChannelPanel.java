package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class SIIChannelPanel extends SIIEntityPanel {
  public SIIChannelPanel(norvatec.entity.ChannelClass e) { super("x"); } public void AddDevice(Object o) {} public void RemoveDevice() {} public void UpdateUI() {}
}
