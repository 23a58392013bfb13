// Stand-in for the RAID controller and its driver: the driver interface FirmwareHandler calls. It
// reads the controllers and their disks from the data file (stubs/controllers.properties, or the
// file named by -Dnorvatec.standin), keeps RAID sets and spares in memory, carries out the
// requests a driver would and queues an event for each change it makes or refuses.
package norvatec.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RaidDriver {
    public static final String FILE_PROPERTY = "norvatec.standin";
    public static final String DEFAULT_FILE = "stubs/controllers.properties";
    public static final int DEFAULT_REBUILD_RATE = 50;
    public static final int STRIPE_SIZES = 6;

    private static RaidDriver theDriver = null;

    private ArrayList controllers = new ArrayList();
    private ArrayList events = new ArrayList();
    private int sequence = 0;
    /** Last-modified time and length of the file last read; null before the first read. */
    private String loaded = null;

    private RaidDriver() {
    }

    public static synchronized RaidDriver getInstance() {
        if (theDriver == null)
            theDriver = new RaidDriver();
        return theDriver;
    }

    static File DataFile() {
        return new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
    }

    ////////////////////////////////////////////////////////////////////////////
    // Queries. Controllers are numbered from 1; the results are copies.

    /** Reads the data file again first when it changed on disk. */
    public synchronized int ControllerCount() {
        // Controllers and their disks come from a properties file rather than from the hardware,
        // and are read again whenever the file's modification time or length changes. That reload
        // can make controllers appear or disappear, as if they were hot-plugged.
        File file = DataFile();
        String stamp = file.lastModified() + ":" + file.length();
        if (!stamp.equals(loaded))
            Load(file, stamp);
        return controllers.size();
    }

    public synchronized Controller GetController(int card) {
        Controller c = Get(card);
        return c == null ? null : (Controller) c.clone();
    }

    public synchronized Disk GetDisk(int card, int devIdx) {
        Controller c = Get(card);
        if (c == null || c.GetDisk(devIdx) == null)
            return null;
        return (Disk) c.GetDisk(devIdx).clone();
    }

    public synchronized int GetSetCount(int card) {
        Controller c = Get(card);
        return c == null ? 0 : c.sets.size();
    }

    /** The set with its state and identify block filled in. */
    public synchronized RaidSet GetSet(int card, int index) {
        Advance();
        Controller c = Get(card);
        RaidSet s = GetSet(c, index);
        if (s == null)
            return null;
        boolean supported = true;
        boolean enabled = true;
        for (int i = 0; i < s.members.length; i++) {
            Disk d = c.GetDisk(s.members[i].devIdx);
            supported &= d != null && d.smart != Disk.NONE;
            enabled &= d != null && d.smart == Disk.ON;
        }
        RaidSet copy = (RaidSet) s.clone();
        copy.state = s.State();
        copy.identify = s.Identify(supported, enabled);
        return copy;
    }

    public synchronized int[] GetSpares(int card) {
        Controller c = Get(card);
        if (c == null)
            return new int[0];
        int[] spares = new int[c.spares.size()];
        for (int i = 0; i < spares.length; i++)
            spares[i] = ((Integer) c.spares.get(i)).intValue();
        return spares;
    }

    public synchronized String DiskSmartStatus(int card, int devIdx) {
        Controller c = Get(card);
        Disk d = c == null ? null : c.GetDisk(devIdx);
        if (d == null || d.smart != Disk.ON)
            return "N/A";
        return d.smartStatus;
    }

    /** "OK" when every member disk reports OK, else the first other status with its member. */
    public synchronized String SetSmartStatus(int card, int index) {
        Controller c = Get(card);
        RaidSet s = GetSet(c, index);
        if (s == null)
            return "N/A";
        for (int i = 0; i < s.members.length; i++) {
            Disk d = c.GetDisk(s.members[i].devIdx);
            if (d != null && !d.smartStatus.equalsIgnoreCase("OK"))
                return "Member " + s.members[i].memIdx + ": " + d.smartStatus;
        }
        return "OK";
    }

    /** Returns the queued events and removes them from the queue. */
    public synchronized DriverEvent[] TakeEvents() {
        Advance();
        DriverEvent[] list = (DriverEvent[]) events.toArray(new DriverEvent[events.size()]);
        events.clear();
        return list;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Requests. Each returns whether it was carried out; a refused one queues an error event.

    /**
     * type 1 striped (2 disks or more), 2 mirrored (2), 3 mirrored striped (4: two stripes, then
     * their mirrors); stripeIndex 0..5 is 4K..128K. With duplicate the first disk of a mirror is
     * copied onto the second, which rebuilds. Returns the new set's index, or -1.
     */
    public synchronized int CreateSet(int card, int type, int stripeIndex, boolean duplicate, int[] devs) {
        Advance();
        Controller c = Get(card);
        if (c == null)
            return NotCreated(card, "There is no controller " + card + ".");
        int needed = type == RaidSet.MIRRORED ? 2 : type == RaidSet.MIRRORED_STRIPED ? 4 : 2;
        if (type < RaidSet.STRIPED || type > RaidSet.MIRRORED_STRIPED
            || (type == RaidSet.STRIPED ? devs.length < needed : devs.length != needed))
            return NotCreated(card, "A " + RaidSet.Level(type) + " set cannot be made of " + devs.length + " disks.");
        if (type != RaidSet.MIRRORED && (stripeIndex < 0 || stripeIndex >= STRIPE_SIZES))
            return NotCreated(card, "Stripe size " + stripeIndex + " is not supported.");
        long smallest = Long.MAX_VALUE;
        for (int i = 0; i < devs.length; i++) {
            String busy = Busy(c, devs[i], true);
            if (busy != null)
                return NotCreated(card, RaidSet.Level(type) + " set not created: " + busy);
            for (int j = 0; j < i; j++)
                if (devs[j] == devs[i])
                    return NotCreated(card, RaidSet.Level(type) + " set not created: disk " + devs[i] + " is named twice.");
            smallest = Math.min(smallest, c.GetDisk(devs[i]).sectors);
        }
        if (duplicate && c.GetDisk(devs[1]).sectors < c.GetDisk(devs[0]).sectors)
            return NotCreated(card, "RAID 1 set not created: target disk " + devs[1] + " is smaller than source disk " + devs[0] + ".");

        RaidSet s = new RaidSet();
        s.type = type;
        s.width = devs.length;
        s.stripeSize = type == RaidSet.MIRRORED ? 0 : 4096L << stripeIndex;
        s.rate = DEFAULT_REBUILD_RATE;
        s.metaVersion = c.raidMajor + "." + c.raidMinor;
        // The set exists only in this object's memory, and no metadata is written to any disk.
        // Each member's size is the smallest disk minus the reserved sectors, rounded down to
        // whole stripes.
        s.memberSectors = smallest - RaidSet.RESERVED_SECTORS;
        if (s.stripeSize > 0)
            s.memberSectors -= s.memberSectors % (s.stripeSize / 512);
        long now = System.currentTimeMillis();
        for (int i = 0; i < devs.length; i++) {
            RaidSet.Member m = new RaidSet.Member();
            m.memIdx = i;
            m.devIdx = devs[i];
            boolean copy = duplicate && i > 0;
            m.state = copy ? RaidSet.MEMBER_REBUILDING : RaidSet.MEMBER_FUNCTIONAL;
            m.percent = copy ? 0 : 100;
            m.since = now;
            s.Add(m);
        }
        c.sets.add(s);
        int index = c.sets.size() - 1;
        String disks = "";
        for (int i = 0; i < devs.length; i++)
            disks += (i == 0 ? "" : ", ") + devs[i];
        Queue(card, DriverEvent.INFO, RaidSet.Level(type) + " set " + index + " created on disks " + disks
              + (duplicate ? "; disk " + devs[1] + " is being rebuilt from disk " + devs[0] + "." : "."));
        return index;
    }

    /** The sets that followed take the numbers one lower. */
    public synchronized boolean DeleteSet(int card, int index) {
        Advance();
        Controller c = Get(card);
        RaidSet s = GetSet(c, index);
        if (s == null)
            return Refuse(card, "Delete: there is no RAID set " + index + ".");
        c.sets.remove(s);
        Queue(card, DriverEvent.INFO, RaidSet.Level(s.type) + " set " + index + " deleted.");
        return true;
    }

    /** The disk, a free disk or a spare, takes the lowest free member index and rebuilds. */
    public synchronized boolean AddMember(int card, int index, int devIdx) {
        Advance();
        Controller c = Get(card);
        RaidSet s = GetSet(c, index);
        if (s == null)
            return Refuse(card, "Add member: there is no RAID set " + index + ".");
        String what = "Disk " + devIdx + " not added to " + RaidSet.Level(s.type) + " set " + index + ": ";
        if (s.type == RaidSet.STRIPED)
            return Refuse(card, what + "a RAID 0 set takes no new members.");
        int slot = s.FreeSlot();
        if (slot < 0)
            return Refuse(card, what + "the set is complete.");
        String busy = Busy(c, devIdx, false);
        if (busy != null)
            return Refuse(card, what + busy);
        if (c.GetDisk(devIdx).sectors - RaidSet.RESERVED_SECTORS < s.memberSectors)
            return Refuse(card, what + "the disk is smaller than the set's members.");
        c.spares.remove(new Integer(devIdx));
        RaidSet.Member m = new RaidSet.Member();
        m.memIdx = slot;
        m.devIdx = devIdx;
        m.state = RaidSet.MEMBER_REBUILDING;
        m.since = System.currentTimeMillis();
        s.Add(m);
        Queue(card, DriverEvent.INFO, "Disk " + devIdx + " added to " + RaidSet.Level(s.type) + " set " + index
              + " as member " + slot + "; rebuilding.");
        return true;
    }

    /** Refused when the remaining functional members would not hold all of the set's data. */
    public synchronized boolean RemoveMember(int card, int index, int memIdx) {
        Advance();
        Controller c = Get(card);
        RaidSet s = GetSet(c, index);
        if (s == null)
            return Refuse(card, "Remove member: there is no RAID set " + index + ".");
        RaidSet.Member m = s.Find(memIdx);
        if (m == null)
            return Refuse(card, RaidSet.Level(s.type) + " set " + index + " has no member " + memIdx + ".");
        RaidSet.Member[] rest = s.Without(m);
        if (!s.Covered(rest))
            return Refuse(card, "Member " + memIdx + " not removed: " + RaidSet.Level(s.type) + " set " + index
                          + " would lose data.");
        s.members = rest;
        Queue(card, DriverEvent.WARNING, "Member " + memIdx + " (disk " + m.devIdx + ") removed from "
              + RaidSet.Level(s.type) + " set " + index + "; the set is degraded.");
        return true;
    }

    public synchronized boolean AddSpare(int card, int devIdx) {
        Advance();
        Controller c = Get(card);
        if (c == null)
            return Refuse(card, "There is no controller " + card + ".");
        String busy = Busy(c, devIdx, true);
        if (busy != null)
            return Refuse(card, "Spare not created: " + busy);
        c.spares.add(new Integer(devIdx));
        Queue(card, DriverEvent.INFO, "Disk " + devIdx + " is a spare.");
        return true;
    }

    public synchronized boolean DeleteSpare(int card, int devIdx) {
        Advance();
        Controller c = Get(card);
        if (c == null || !c.IsSpare(devIdx))
            return Refuse(card, "Spare not deleted: disk " + devIdx + " is not a spare.");
        c.spares.remove(new Integer(devIdx));
        Queue(card, DriverEvent.INFO, "Disk " + devIdx + " is no longer a spare.");
        return true;
    }

    public synchronized boolean SetHotSpare(int card, int index, boolean on) {
        Advance();
        RaidSet s = GetSet(Get(card), index);
        if (s == null)
            return Refuse(card, "Hot-spare rebuild: there is no RAID set " + index + ".");
        s.flags = on ? s.flags | RaidSet.FLAG_HOT_SPARE : s.flags & ~RaidSet.FLAG_HOT_SPARE;
        Queue(card, DriverEvent.INFO, "Hot-spare rebuild of " + RaidSet.Level(s.type) + " set " + index
              + (on ? " enabled." : " disabled."));
        return true;
    }

    /** 0 (slowest) to 100 (fastest). */
    public synchronized boolean SetRebuildRate(int card, int index, int rate) {
        Advance();
        RaidSet s = GetSet(Get(card), index);
        if (s == null)
            return Refuse(card, "Rebuild rate: there is no RAID set " + index + ".");
        if (rate < 0 || rate > 100)
            return Refuse(card, "Rebuild rate " + rate + " is out of range.");
        s.rate = rate;
        Queue(card, DriverEvent.INFO, "Rebuild rate of " + RaidSet.Level(s.type) + " set " + index + " set to "
              + rate + ".");
        return true;
    }

    /** mode is a rank (PIO n = n, MDMA n = 5+n, UDMA n = 8+n), or -1 for the disk's default. */
    public synchronized boolean SetTransferMode(int card, int devIdx, int mode) {
        Advance();
        Controller c = Get(card);
        Disk d = c == null ? null : c.GetDisk(devIdx);
        if (d == null)
            return Refuse(card, "Transfer mode: there is no disk " + devIdx + ".");
        if (mode != -1 && !d.Supports(mode))
            return Refuse(card, "Disk " + devIdx + " does not support " + Disk.ModeName(mode) + ".");
        // Only the requested rank is stored and nothing reboots, so the disk keeps reporting its
        // fastest mode through CurrentMode.
        d.pendingMode = mode;
        Queue(card, DriverEvent.INFO, "Disk " + devIdx + " will use "
              + (mode == -1 ? "its default transfer mode" : Disk.ModeName(mode)) + " after the next reboot.");
        return true;
    }

    public synchronized boolean SetWriteCache(int card, int devIdx, boolean on) {
        Advance();
        Controller c = Get(card);
        Disk d = c == null ? null : c.GetDisk(devIdx);
        if (d == null)
            return Refuse(card, "Write cache: there is no disk " + devIdx + ".");
        if (d.writeCache == Disk.NONE)
            return Refuse(card, "Disk " + devIdx + " has no write cache.");
        d.writeCache = on ? Disk.ON : Disk.OFF;
        Queue(card, DriverEvent.INFO, "Write cache of disk " + devIdx + (on ? " enabled." : " disabled."));
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////

    private Controller Get(int card) {
        if (card < 1 || card > controllers.size())
            return null;
        return (Controller) controllers.get(card - 1);
    }

    private RaidSet GetSet(Controller c, int index) {
        if (c == null || index < 0 || index >= c.sets.size())
            return null;
        return (RaidSet) c.sets.get(index);
    }

    /** Why the disk cannot be used, or null; a spare counts as busy unless spareBusy is false. */
    private String Busy(Controller c, int devIdx, boolean spareBusy) {
        if (c.GetDisk(devIdx) == null)
            return "there is no disk " + devIdx + ".";
        if (c.SetOf(devIdx) != null)
            return "disk " + devIdx + " is a member of RAID set " + c.sets.indexOf(c.SetOf(devIdx)) + ".";
        if (spareBusy && c.IsSpare(devIdx))
            return "disk " + devIdx + " is a spare.";
        return null;
    }

    private boolean Refuse(int card, String text) {
        Queue(card, DriverEvent.ERROR, text);
        return false;
    }

    private int NotCreated(int card, String text) {
        Refuse(card, text);
        return -1;
    }

    private void Queue(int card, int severity, String text) {
        events.add(new DriverEvent(++sequence, card, severity, text));
    }

    /**
     * Moves rebuilds on to now: a rebuild gains (rate + 10) / 60 percent a second, so it takes
     * 100 seconds at the default rate and about 55 at the highest.
     */
    private void Advance() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < controllers.size(); i++) {
            Controller c = (Controller) controllers.get(i);
            for (int j = 0; j < c.sets.size(); j++) {
                RaidSet s = (RaidSet) c.sets.get(j);
                for (int k = 0; k < s.members.length; k++) {
                    RaidSet.Member m = s.members[k];
                    if (m.state != RaidSet.MEMBER_REBUILDING)
                        continue;
                    // Rebuild progress here is arithmetic on elapsed wall-clock time and the rate,
                    // and no data is copied. At the default rate of 50, a member gains (50 + 10) /
                    // 60 = 1 percent a second.
                    m.percent += (now - m.since) / 1000.0 * (s.rate + 10) / 60.0;
                    m.since = now;
                    if (m.percent >= 100) {
                        m.percent = 100;
                        m.state = RaidSet.MEMBER_FUNCTIONAL;
                        Queue(i + 1, DriverEvent.INFO, "Rebuild of member " + m.memIdx + " (disk " + m.devIdx
                              + ") of " + RaidSet.Level(s.type) + " set " + j + " finished.");
                    }
                }
            }
        }
    }

    /**
     * Reads the data file. A controller at the same PCI slot as before keeps its RAID sets and
     * spares, and its disks keep their write cache and transfer mode settings; the others come
     * and go as hot-plugged.
     */
    private void Load(File file, String stamp) {
        boolean first = loaded == null;
        loaded = stamp;
        Properties p = new Properties();
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.err.println("Stand-in controller: cannot read " + file + ": " + e.getMessage());
        }

        TreeSet numbers = new TreeSet();
        Pattern key = Pattern.compile("controller\\.(\\d+)\\..*");
        for (Iterator it = p.keySet().iterator(); it.hasNext();) {
            Matcher m = key.matcher((String) it.next());
            if (m.matches())
                numbers.add(new Integer(m.group(1)));
        }

        ArrayList fresh = new ArrayList();
        for (Iterator it = numbers.iterator(); it.hasNext();) {
            Object n = it.next();
            try {
                fresh.add(Controller.Read(p, "controller." + n + "."));
            } catch (RuntimeException e) {
                System.err.println("Stand-in controller: controller." + n + " in " + file + ": " + e);
            }
        }

        ArrayList old = new ArrayList(controllers);
        for (int i = 0; i < fresh.size(); i++) {
            Controller c = (Controller) fresh.get(i);
            Controller before = null;
            for (int j = 0; j < old.size() && before == null; j++)
                if (c.SameSlot((Controller) old.get(j)))
                    before = (Controller) old.remove(j);
            if (before != null) {
                c.sets = before.sets;
                c.spares = before.spares;
                for (int d = 0; d < c.disks.length; d++) {
                    Disk now = c.disks[d];
                    Disk was = before.GetDisk(d);
                    if (now != null && was != null && now.serial.equals(was.serial)) {
                        now.writeCache = was.writeCache;
                        now.pendingMode = was.pendingMode;
                    }
                }
            } else if (!first) {
                Queue(i + 1, DriverEvent.INFO, "Controller added at PCI bus " + c.pciBus + ", device " + c.pciDevice + ".");
            }
        }
        for (int j = 0; j < old.size(); j++) {
            Controller c = (Controller) old.get(j);
            Queue(controllers.indexOf(c) + 1, DriverEvent.WARNING, "Controller removed from PCI bus " + c.pciBus
                  + ", device " + c.pciDevice + ".");
        }
        controllers = fresh;
    }
}
