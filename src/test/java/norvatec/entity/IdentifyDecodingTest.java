package norvatec.entity;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/**
 * How identify words are read: capacity, transfer modes and the length of strings. Strings in both
 * byte orders are checked through the disk and RAID set panels, in DetailsTest.
 */
public class IdentifyDecodingTest {
    @Test
    void StringsReadEveryWordOfTheirField() {
        int[] words = {0x4E54, 0x2053, 0x4154, 0x4120};
        // the panels' strings end in padding, which a lost last word would not change
        assertThat(EventCollector.IdeFixString(words, 1, 2, 0)).isEqualTo(" SAT");
    }

    @Test
    void CapacityTakesBranchByAtaVersionAndLbaSupport() {
        // 48-bit maximum LBA 4095 (4096 sectors, 2 MB), 28-bit count 3 MB, CHS 4 MB
        DeviceClass d = Disk(0x00FE, 0x4400, 0x0200, 4095L, 3 * 2048, 4 * 2048);
        assertThat(d.GetCapacity()).isEqualTo("2 MB");
        // ATA-5 at most, 48-bit bit clear, or version not reported: the 28-bit count
        assertThat(Disk(0x003E, 0x4400, 0x0200, 4095L, 3 * 2048, 4 * 2048).GetCapacity()).isEqualTo("3 MB");
        assertThat(Disk(0x00FE, 0x4000, 0x0200, 4095L, 3 * 2048, 4 * 2048).GetCapacity()).isEqualTo("3 MB");
        assertThat(Disk(0xFFFF, 0x4400, 0x0200, 4095L, 3 * 2048, 4 * 2048).GetCapacity()).isEqualTo("3 MB");
        // no LBA: the current CHS capacity
        assertThat(Disk(0x003E, 0x4000, 0x0000, 4095L, 3 * 2048, 4 * 2048).GetCapacity()).isEqualTo("4 MB");
    }

    @Test
    void ModesListedFastestFirstAndRanked() {
        DeviceClass d = new DeviceClass(0);
        int[] w = d.IdentifyData;
        w[80] = 0x00FE; w[53] = 0x0007; w[88] = 0x203F; w[49] = 0x0300; w[63] = 0x0007;
        w[64] = 0x0003; w[51] = 0x0002;
        assertThat(d.GetAllModeSupported()).isEqualTo(
            "UDMA-5,UDMA-4,UDMA-3,UDMA-2,UDMA-1,UDMA-0,MDMA-2,MDMA-1,MDMA-0,PIO-4,PIO-3,PIO-2,PIO-1,PIO-0");
        assertThat(d.GetModeSupported()).isEqualTo(13);

        // Ultra DMA needs ATA-3 or later and word 53 bit 2
        d = new DeviceClass(1);
        w = d.IdentifyData;
        w[80] = 0x00FE; w[53] = 0x0003; w[88] = 0x007F; w[49] = 0x0100; w[63] = 0x0003; w[51] = 0x0001;
        assertThat(d.GetAllModeSupported()).isEqualTo("MDMA-1,MDMA-0,PIO-1,PIO-0");
        assertThat(d.GetModeSupported()).isEqualTo(6);

        d = new DeviceClass(2);
        w = d.IdentifyData;
        w[80] = 0x0004; w[53] = 0x0007; w[88] = 0x007F; w[63] = 0x0007; w[64] = 0x0001;
        assertThat(d.GetAllModeSupported()).isEqualTo("PIO-3,PIO-0");
        assertThat(d.GetModeSupported()).isEqualTo(3);
    }

    /** An identify block with the version, command-set, capability words and the three counts. */
    private static DeviceClass Disk(int major, int sets2, int caps, long lba48, long lba28, long chs) {
        DeviceClass d = new DeviceClass(0);
        int[] w = d.IdentifyData;
        w[80] = major;
        w[83] = sets2;
        w[49] = caps;
        for (int i = 0; i < 4; i++)
            w[100 + i] = (int) (lba48 >>> (16 * i)) & 0xFFFF;
        w[60] = (int) (lba28 & 0xFFFF);
        w[61] = (int) (lba28 >>> 16);
        w[57] = (int) (chs & 0xFFFF);
        w[58] = (int) (chs >>> 16);
        return d;
    }
}
