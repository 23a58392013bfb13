package norvatec.entity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Records which disks belong to which RAID array.
 */
public class RioArrayAssociateDevice {
    private static RioArrayAssociateDevice theInstance = null;

    // DeviceClass -> RAIDArraySet
    private Hashtable Associations = new Hashtable();

    private RioArrayAssociateDevice() {
    }

    public static RioArrayAssociateDevice getInstance() {
        if (theInstance == null)
            theInstance = new RioArrayAssociateDevice();
        return theInstance;
    }

    public void AddAssociation(RAIDArraySet set, DeviceClass device) {
        Associations.put(device, set);
    }

    /**
     * @return the array that holds the device, or null when it is in none.
     */
    public RAIDArraySet QueryArray(DeviceClass device) {
        if (device == null)
            return null;
        return (RAIDArraySet) Associations.get(device);
    }

    /**
     * @return the array's disks, or null when it has none.
     */
    public DeviceClass[] QueryDevice(RAIDArraySet set) {
        ArrayList devs = new ArrayList();
        Enumeration keys = Associations.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (Associations.get(key) == set)
                devs.add(key);
        }
        if (devs.size() == 0)
            return null;
        return (DeviceClass[]) devs.toArray(new DeviceClass[devs.size()]);
    }

    public void RemoveAssociation(DeviceClass device) {
        Associations.remove(device);
    }

    public void clearAssociations() {
        Associations.clear();
    }

}
