// Stand-in for the RAID controller and its driver: one controller as the data file describes it,
// with the disks on its channels and the RAID sets and spares made at run time.
package norvatec.stub;

import java.util.ArrayList;
import java.util.Properties;

public class Controller implements Cloneable {
    public int chipType;
    public int chipRevision;
    public int pciBus;
    public int pciDevice;
    public int irq;
    public int driverType;
    public int status;
    public int driverMajor;
    public int driverMinor;
    public String driverFileVersion = "";
    public String driverDate = "";
    public int raidMajor;
    public int raidMinor;
    public int raidFlags;
    public int channels;
    public int targetsPerChannel;
    public int generation;

    /** By device index: channel * targetsPerChannel + target; null where no disk is. */
    Disk[] disks;
    /** RaidSet, numbered by position. */
    ArrayList sets = new ArrayList();
    /** Integer device indexes. */
    ArrayList spares = new ArrayList();

    static Controller Read(Properties p, String prefix) {
        Controller c = new Controller();
        c.chipType = Integer.parseInt(p.getProperty(prefix + "chipType", "0").trim(), 16);
        c.chipRevision = Int(p, prefix + "chipRevision", 0);
        c.pciBus = Int(p, prefix + "pciBus", 0);
        c.pciDevice = Int(p, prefix + "pciDevice", 0);
        c.irq = Int(p, prefix + "irq", 0);
        c.driverType = Int(p, prefix + "driverType", 4);
        c.status = Int(p, prefix + "status", 0);
        int[] v = Version(p.getProperty(prefix + "driverVersion", "0.0"));
        c.driverMajor = v[0];
        c.driverMinor = v[1];
        c.driverFileVersion = p.getProperty(prefix + "driverFileVersion", "").trim();
        c.driverDate = p.getProperty(prefix + "driverDate", "").trim();
        v = Version(p.getProperty(prefix + "raidVersion", "0.0"));
        c.raidMajor = v[0];
        c.raidMinor = v[1];
        c.raidFlags = Int(p, prefix + "raidFlags", 0);
        c.channels = Int(p, prefix + "channels", 0);
        c.targetsPerChannel = Int(p, prefix + "targetsPerChannel", 1);
        c.generation = Int(p, prefix + "generation", 1);

        c.disks = new Disk[c.channels * c.targetsPerChannel];
        for (int ch = 0; ch < c.channels; ch++)
            for (int t = 0; t < c.targetsPerChannel; t++) {
                int index = ch * c.targetsPerChannel + t;
                c.disks[index] = Disk.Read(p, prefix + "disk." + ch + "." + t + ".", ch, t);
                if (c.disks[index] != null)
                    c.disks[index].generation = c.generation;
            }
        return c;
    }

    static int Int(Properties p, String key, int dflt) {
        String value = p.getProperty(key);
        return value == null ? dflt : Integer.parseInt(value.trim());
    }

    static int[] Version(String text) {
        String[] parts = text.trim().split("\\.");
        return new int[] {Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
    }

    /** A controller is the same one when it sits at the same PCI bus and device. */
    boolean SameSlot(Controller c) {
        return pciBus == c.pciBus && pciDevice == c.pciDevice;
    }

    Disk GetDisk(int devIdx) {
        if (devIdx < 0 || devIdx >= disks.length)
            return null;
        return disks[devIdx];
    }

    boolean IsSpare(int devIdx) {
        return spares.contains(new Integer(devIdx));
    }

    /** The set holding the disk, or null. */
    RaidSet SetOf(int devIdx) {
        for (int i = 0; i < sets.size(); i++) {
            RaidSet s = (RaidSet) sets.get(i);
            if (s.FindDisk(devIdx) != null)
                return s;
        }
        return null;
    }

    /** A copy of the controller's own fields, without disks, sets or spares. */
    public Object clone() {
        try {
            Controller c = (Controller) super.clone();
            c.disks = null;
            c.sets = null;
            c.spares = null;
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
