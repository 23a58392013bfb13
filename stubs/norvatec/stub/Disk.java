// Stand-in for the RAID controller and its driver: one disk as the driver reports it, with the
// 256-word ATA IDENTIFY block built from the data file.
package norvatec.stub;

import java.util.Properties;

public class Disk implements Cloneable {
    public static final int NONE = 0;
    public static final int OFF = 1;
    public static final int ON = 2;

    // Mode ranks: PIO n is n, multiword DMA n is 5+n, Ultra DMA n is 8+n.
    public static final int MDMA_BASE = 5;
    public static final int UDMA_BASE = 8;

    static final int SECTORS_PER_INTERRUPT = 16;

    public int channel;
    public int target;
    public int generation;
    public String model = "";
    public String serial = "";
    public String firmware = "";
    public long sectors;
    public int udma = -1;
    public int mdma = -1;
    public int pio = 0;
    public int smart = NONE;
    public String smartStatus = "OK";
    public int writeCache = NONE;
    public int lookAhead = NONE;
    /** Mode rank the disk takes after the next reboot; -1 keeps its default. */
    public int pendingMode = -1;

    /**
     * Reads controller.<n>.disk.<channel>.<target>.*; null when the file names no model there.
     */
    static Disk Read(Properties p, String prefix, int channel, int target) {
        if (p.getProperty(prefix + "model") == null)
            return null;
        Disk d = new Disk();
        d.channel = channel;
        d.target = target;
        d.model = p.getProperty(prefix + "model").trim();
        d.serial = p.getProperty(prefix + "serial", "").trim();
        d.firmware = p.getProperty(prefix + "firmware", "").trim();
        d.sectors = Long.parseLong(p.getProperty(prefix + "sectors", "0").trim());
        d.udma = Integer.parseInt(p.getProperty(prefix + "udma", "-1").trim());
        d.mdma = Integer.parseInt(p.getProperty(prefix + "mdma", "-1").trim());
        d.pio = Integer.parseInt(p.getProperty(prefix + "pio", "0").trim());
        d.smart = Feature(p.getProperty(prefix + "smart"));
        d.smartStatus = p.getProperty(prefix + "smartStatus", "OK").trim();
        d.writeCache = Feature(p.getProperty(prefix + "writeCache"));
        d.lookAhead = Feature(p.getProperty(prefix + "lookAhead"));
        return d;
    }

    static int Feature(String value) {
        if (value == null)
            return NONE;
        value = value.trim();
        if (value.equalsIgnoreCase("on"))
            return ON;
        if (value.equalsIgnoreCase("off"))
            return OFF;
        return NONE;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public int MaxMode() {
        if (udma >= 0)
            return UDMA_BASE + udma;
        if (mdma >= 0)
            return MDMA_BASE + mdma;
        return pio;
    }

    /** The disk runs at its fastest mode. */
    public int CurrentMode() {
        return MaxMode();
    }

    public boolean Supports(int mode) {
        if (mode >= UDMA_BASE)
            return mode - UDMA_BASE <= udma;
        if (mode >= MDMA_BASE)
            return mode - MDMA_BASE <= mdma;
        return mode >= 0 && mode <= pio;
    }

    public static String ModeName(int mode) {
        if (mode >= UDMA_BASE)
            return "UDMA" + (mode - UDMA_BASE);
        if (mode >= MDMA_BASE)
            return "MDMA" + (mode - MDMA_BASE);
        return "PIO" + mode;
    }

    public int BytesPerInterrupt() {
        return SECTORS_PER_INTERRUPT * 512;
    }

    /**
     * The IDENTIFY DEVICE block: strings high byte first in each word, capacity in words 57-58,
     * 60-61 and 100-103 (highest LBA), modes in words 49, 51, 53, 63, 64 and 88, ATA-1 to ATA-7 in word 80,
     * SMART, write cache and look-ahead in words 82 (supported) and 85 (enabled).
     */
    public int[] Identify() {
        int[] w = new int[256];
        int current = CurrentMode();

        w[0] = 0x0040;
        w[1] = 16383;
        w[3] = 16;
        w[6] = 63;
        PutString(w, 10, 10, serial);
        PutString(w, 23, 4, firmware);
        PutString(w, 27, 20, model);
        w[47] = 0x8000 | SECTORS_PER_INTERRUPT;
        w[49] = 0x0200 | ((udma >= 0 || mdma >= 0) ? 0x0100 : 0);
        w[51] = Math.min(pio, 2);
        w[53] = 0x0003 | (udma >= 0 ? 0x0004 : 0);
        w[54] = 16383;
        w[55] = 16;
        w[56] = 63;
        PutLong(w, 57, 2, 16383L * 16 * 63);
        w[59] = 0x0100 | SECTORS_PER_INTERRUPT;
        PutLong(w, 60, 2, Math.min(sectors, 0x0FFFFFFFL));
        w[63] = Bits(mdma) | ((current >= MDMA_BASE && current < UDMA_BASE) ? 0x100 << (current - MDMA_BASE) : 0);
        w[64] = (pio >= 3 ? 1 : 0) | (pio >= 4 ? 2 : 0);
        w[80] = 0x00FE;
        w[82] = 0x4000 | (smart != NONE ? 0x01 : 0) | (writeCache != NONE ? 0x20 : 0) | (lookAhead != NONE ? 0x40 : 0);
        w[83] = 0x4400;
        w[84] = 0x4000;
        w[85] = (smart == ON ? 0x01 : 0) | (writeCache == ON ? 0x20 : 0) | (lookAhead == ON ? 0x40 : 0);
        w[86] = 0x0400;
        w[87] = 0x4000;
        w[88] = Bits(udma) | (current >= UDMA_BASE ? 0x100 << (current - UDMA_BASE) : 0);
        // The 48-bit field holds the highest LBA, one less than the count.
        PutLong(w, 100, 4, sectors - 1);
        return w;
    }

    /** Bits 0..n set. */
    static int Bits(int n) {
        return n < 0 ? 0 : (1 << (n + 1)) - 1;
    }

    /** Two characters a word, the first in the high byte, padded with spaces. */
    static void PutString(int[] w, int start, int count, String s) {
        for (int i = 0; i < count; i++) {
            int hi = 2 * i < s.length() ? s.charAt(2 * i) & 0xFF : ' ';
            int lo = 2 * i + 1 < s.length() ? s.charAt(2 * i + 1) & 0xFF : ' ';
            w[start + i] = (hi << 8) | lo;
        }
    }

    /** Low word first. */
    static void PutLong(int[] w, int start, int count, long value) {
        for (int i = 0; i < count; i++)
            w[start + i] = (int) ((value >>> (16 * i)) & 0xFFFF);
    }
}
