package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class SIICardPanel extends SIIEntityPanel {
  public SIICardPanel(norvatec.entity.SiIEntity e) { super("x"); } public void AddDevice(Object o) {} public void RemoveDevice() {} public void UpdateUI() {}
}
