package norvatec.mp;

import java.beans.PropertyChangeListener;

/**
 * Implemented by the views that follow an entity: they receive its UICommands.
 */
public interface OperationListener {
  public PropertyChangeListener GetListener();
  public void AddDevice(Object object);
  public void RemoveDevice();
  public void UpdateUI();
}
