package norvatec.entity;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.AbstractAction;

import norvatec.mp.UICommand;

/**
 * Base of every hardware entity. Each entity has a unique tag above 0, the key under which
 * ObjectFactory and the panels find it, and two listener channels: FW for requests to the
 * firmware and UI for commands to the tree nodes and panels.
 */
public abstract class SiIEntity {
    private static long NextTag = 0;

    private long tag;
    protected FWAction theFWAction = new FWAction();
    protected UIAction theUIAction = new UIAction();

    public SiIEntity()
    {
        tag = NewTag();
    }

    private static synchronized long NewTag()
    {
        return ++NextTag;
    }

    public long GetTag()
    {
        return tag;
    }

    public void AddToTable(Hashtable table)
    {
        table.put(new Long(tag), this);
    }

    /**
     * A listener is added once, so registering all entities again adds no duplicate.
     */
    public void AddFWListener(PropertyChangeListener Listener)
    {
        theFWAction.removePropertyChangeListener(Listener);
        theFWAction.addPropertyChangeListener(Listener);
    }

    public void RemoveFWListener(PropertyChangeListener Listener)
    {
        theFWAction.removePropertyChangeListener(Listener);
    }

    public void AddUIListener(PropertyChangeListener Listener)
    {
        theUIAction.removePropertyChangeListener(Listener);
        theUIAction.addPropertyChangeListener(Listener);
    }

    public void RemoveUIListener(PropertyChangeListener Listener)
    {
        theUIAction.removePropertyChangeListener(Listener);
    }

    /**
     * Passes a request object (norvatec.cp) to the FW listeners.
     */
    public void SetFWContent(Object request)
    {
        theFWAction.HandleRequest(request);
    }

    /**
     * Passes a UICommand to the UI listeners: 1 add (param is the new entity), 2 update, 3 remove.
     */
    public void SetUIContent(int code, Object param)
    {
        theUIAction.HandleCommand(new UICommand(code, param));
    }

    public abstract String GetName();

    public abstract String GetConfiguration();

    protected class FWAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
        public void HandleRequest(Object request) {
            putValue("FW", request);
        }
    }

    protected class UIAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
        public void HandleCommand(UICommand command) {
            putValue("UI", command);
        }
    }
}
