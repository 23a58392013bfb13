package norvatec.ui;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class SIIComputerPanel extends SIIEntityPanel {
  public SIIComputerPanel(norvatec.entity.Computer e) { super("x"); } public void AddDevice(Object o) {} public void RemoveDevice() {} public void UpdateUI() {}
}
