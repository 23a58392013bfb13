/*
 * Models one attached drive for the management UI. It keeps the raw 256-word identify block plus
 * fields reported by the controller, and turns them into display strings for the device panel.
 * Position lookups walk the owning card's channels to find this object, caching the channel and
 * both indices on first success. Mode and capacity methods decode bit fields of IdentifyData, and
 * the mode list is built once and then reused by GetModeSupported. GetConfiguration gathers most
 * getters into one formatted text block and needs channel to be set, because GetDeviceName reads
 * it.
 */
package norvatec.entity;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import norvatec.cp.FirmwareHandler;
import norvatec.ui.SIISprintf;

public class DeviceClass extends SiIEntity {
    /**
     * Index of this device on its controller; it is passed to the SMART status query and used in
     * getDeviceKey.
     */
    public int DeviceIndex;
    /**
     * Bit set read by GetMediaType and GetMode: bits 4, 2 and 16 choose the media type, and bits
     * 32 and 16 choose the transfer family.
     */
    public int Flags;
    public int ControllerId;
    public int MaxIntXferSize;
    public short XferModeLimit;
    public int ChannelSpeed;
    public byte PathId;
    public byte TargetId;
    public byte XferMode;
    public byte LunCount;
    /**
     * Identify block of 256 words, one per int; GetShort and GetLong keep only the low 16 bits of
     * each element.
     */
    public int[] IdentifyData = new int[256];
    /**
     * Version number shown by GetATAVer; it is set outside this class, and GetCapacity derives its
     * own value instead of reading it.
     */
    public int verATA;
    public boolean  IsSpareEnable = false;

    /**
     * Cache of mode names, fastest first, filled once by GetAllModeSupported; nothing in this
     * class empties it.
     */
    Vector AllModesSupported = new Vector();
    public CardClass card;
    public ChannelClass channel;
    /**
     * Both stay -1 until a channel scan in GetChannelNumber or GetChannelRelativeID finds this
     * device.
     */
    public int ChannelNumber = -1;
    public int ChannelRelativeID = -1;

    public DeviceClass(int index) {
        DeviceIndex = index;
    }

    /**
     * Copies identity, transfer fields and all 256 identify words from dev; ChannelSpeed, verATA,
     * IsSpareEnable, card, channel, the cached positions and the mode list are left as they are.
     */
    public void assign(DeviceClass dev) {
        DeviceIndex = dev.DeviceIndex;
        Flags = dev.Flags;
        ControllerId = dev.ControllerId;
        MaxIntXferSize = dev.MaxIntXferSize;
        XferModeLimit = dev.XferModeLimit;
        PathId = dev.PathId;
        TargetId = dev.TargetId;
        XferMode = dev.XferMode;
        LunCount = dev.LunCount;
        for (int i = 0; i < 256; i++) {
            this.IdentifyData[i] = dev.IdentifyData[i];
        }
    }

    public void SetCard(CardClass c) {
        card = c;
    }

    public void SetChannel(ChannelClass chan) {
        channel = chan;
    }

    /**
     * Lazily locates this device: while channel is null it scans card's channels in order,
     * counting them in i, and stops at the first channel whose device list holds this object
     * (matched by equals through indexOf). For a device second in the third channel it caches
     * channel, ChannelNumber 2 and ChannelRelativeID 1. card must be non-null for the scan, and
     * once channel is set, by this scan or by SetChannel, the cached number is returned as it
     * stands.
     */
    public int GetChannelNumber() {
        if (channel == null) {
            int i = -1;
            int j = -1;
            ArrayList chans = card.GetChannels();
            ListIterator lst = chans.listIterator();
            while (lst.hasNext()) {
                i++;
                ChannelClass ch = (ChannelClass) lst.next();
                ArrayList devs = ch.GetDevices();
                j = devs.indexOf(this);
                if (j >= 0) {
                    channel = ch;
                    break;
                }
            }
            // If no channel holds the device, i ends at the last channel index and j at -1; with
            // no channels both stay -1. In either case channel stays null, so the next call scans
            // again.
            ChannelNumber = i;
            ChannelRelativeID = j;
        }
        return ChannelNumber;
    }

    /**
     * Runs the same scan as GetChannelNumber and fills the same two caches, so either call serves
     * the other.
     */
    public int GetChannelRelativeID() {
        if (channel == null) {
            int i = -1;
            int j = -1;
            ArrayList chans = card.GetChannels();
            ListIterator lst = chans.listIterator();
            while (lst.hasNext()) {
                i++;
                ChannelClass ch = (ChannelClass) lst.next();
                ArrayList devs = ch.GetDevices();
                j = devs.indexOf(this);
                if (j >= 0) {
                    channel = ch;
                    break;
                }
            }
            ChannelNumber = i;
            ChannelRelativeID = j;
        }
        return ChannelRelativeID;
    }
    /**
     * True only when the array-association singleton's QueryArray returns null for this device.
     */
    public boolean IsRaidable(){

        return RioArrayAssociateDevice.getInstance().QueryArray(this)==null;

    }

    public String GetName() {
        return "Device";
    }

    /**
     * Reads 20 words starting at word 27 through IdeFixString and trims padding spaces; GetSerial
     * and GetFirmwareVer do the same for 10 words at word 10 and 4 words at word 23.
     */
    public String GetDiskName() {
        return EventCollector.IdeFixString(IdentifyData, 27, 20, 0).trim();
    }

    public String GetSerial() {
        return EventCollector.IdeFixString(IdentifyData, 10, 10, 0).trim();
    }

    public String GetFirmwareVer() {
        return EventCollector.IdeFixString(IdentifyData, 23, 4, 0).trim();
    }

    /**
     * A verATA of 2 or less gives the fixed pre-ATA-2 label; 7, for example, gives "ATA/ATAPI-7".
     */
    public String GetATAVer() {
        String ver = "preATA/ATAPI-2";
        if (verATA > 2)
            ver = "ATA/ATAPI-" + Integer.toString(verATA);
        return ver;
    }

    /**
     * Bits are tested in the priority order 4, 2, 16, so Flags 6 yields the first type even though
     * bit 2 is also set; if no bit matches, the fourth type is used.
     */
    public String GetMediaType() {
        String type;
        if ((Flags & 4) != 0)
            type = ObjectFactory.getString("DEVICE_MEDIA_TYPE1");
        else if ((Flags & 2) != 0)
            type =  ObjectFactory.getString("DEVICE_MEDIA_TYPE2");
        else if ((Flags & 16) != 0)
            type =  ObjectFactory.getString("DEVICE_MEDIA_TYPE3");
        else
            type =  ObjectFactory.getString("DEVICE_MEDIA_TYPE4");
        return type;
    }

    /**
     * Bit 32 wins over bit 16, and the mode number is XferMode appended as is, so Flags 0x30 with
     * XferMode 5 gives "UDMA5".
     */
    public String GetMode() {
        String mode;
        if ((Flags & 32) != 0)
            mode = "UDMA" + Integer.toString(XferMode);
        else if ((Flags & 16) != 0)
            mode = "MDMA" + Integer.toString(XferMode);
        else
            mode = "PIO" + Integer.toString(XferMode);
        return mode;
    }

    public String GetBytesInt() {
        return Integer.toString(MaxIntXferSize);
    }

    /**
     * Bit 0x40 of word 82 says whether the feature is supported, and the same bit of word 85 says
     * whether it is enabled; enabled status is reported only when the feature is supported.
     */
    public String GetLookAhead() {
        String answer;
        if ((IdentifyData[82] & 0x40) != 0) {
            if ((IdentifyData[85] & 0x40) != 0)
                answer = ObjectFactory.getString("DEVICE_LOOKAHEAD_ENABLE");
            else
                answer = ObjectFactory.getString("DEVICE_LOOKAHEAD_DISENABLE");
        } else {
            answer =  ObjectFactory.getString("DEVICE_LOOKAHEAD_UNSUPPORT");
        }
        return answer;
    }

    /**
     * Same pattern as GetLookAhead, using bit 0x20 of words 82 and 85 and returning the same three
     * strings.
     */
    public String GetWriteCache() {
        String answer;
        if ((IdentifyData[82] & 0x20) != 0) {
            if ((IdentifyData[85] & 0x20) != 0)
                answer = ObjectFactory.getString("DEVICE_LOOKAHEAD_ENABLE");
            else
                answer = ObjectFactory.getString("DEVICE_LOOKAHEAD_DISENABLE");
        } else {
            answer =  ObjectFactory.getString("DEVICE_LOOKAHEAD_UNSUPPORT");
        }
        return answer;
    }

    public String GetSmartSupport() {
        return (IdentifyData[82] & 1) != 0 ? ObjectFactory.getString("DEVICE_SMART_YES") : ObjectFactory.getString("DEVICE_SMART_NO");
    }

    /**
     * Returns "N/A" only when word 82 bit 0 is clear; otherwise word 85 bit 0 picks yes or no.
     */
    public String GetSmartEnable() {
        if ((IdentifyData[82] & 1) != 0)
            return (IdentifyData[85] & 1) != 0 ? ObjectFactory.getString("DEVICE_SMART_YES") : ObjectFactory.getString("DEVICE_SMART_NO");
        else
            return "N/A";
    }

    /**
     * Queries the firmware for live status only when bit 0 is set in both word 82 and word 85, so
     * an unsupported or disabled feature never triggers the call.
     */
    public String GetSmartStatus() {

        if ((IdentifyData[82] & 1) != 0) {
            if ((IdentifyData[85] & 1) != 0) {
                return FirmwareHandler.smtGetDeviceStatus(card, this.DeviceIndex);
            } else {
                return "N/A";
            }
        } else {
            return "N/A";
        }
    }

    public String GetCapacity() {
        short MajorRevision = GetShort(IdentifyData, 80);
        long Max48BitLba = GetLong(IdentifyData, 100);
        long UserAddressableSectors = GetLong(IdentifyData, 60);
        long CurrentSectorCapacity = GetLong(IdentifyData, 57);
        short CommandSetsSupported2 = GetShort(IdentifyData, 83);
        short Capabilities = GetShort(IdentifyData, 49);
        short ataVersion;
        long diskSize;
        // Find Major ATA version
        if (MajorRevision >= 4 && MajorRevision != -1) { // 0xFFFF = not reported
            ataVersion = 14;
            // Finds the highest set bit from 14 down to 3; if none is set, the loop stops at 2.
            // For word 80 = 0x00F0 the result is 7.
            while (ataVersion > 2 && (MajorRevision & (1 << ataVersion)) <= 0) {
                ataVersion--;
            }
        } else {
            ataVersion = 0;
        }

        // Prefer the 48bit LBA when it is supported
        if (ataVersion > 5 && (CommandSetsSupported2 & 0x0400) > 0) {
            diskSize = Max48BitLba + 1;
        } else if ((Capabilities & 0x0200) > 0) { // LBA support
            diskSize = UserAddressableSectors;
        } else {
            diskSize = CurrentSectorCapacity;
        }

        // 512-byte sectors to megabytes
        diskSize /= 1024 * 1024 / 512;
        return Long.toString(diskSize) + " MB";
    }

    /**
     * Encodes the fastest supported mode as one number: PIO 0-4 map to 0-4, MDMA 0-2 to 5-7 and
     * UDMA 0-6 to 8-14. It relies on the list being ordered fastest first and never empty, since
     * PIO-0 is always added. For example, "UDMA-5" parses to 5 and becomes 13.
     */
    public int GetModeSupported(){
        if(AllModesSupported.size() == 0)
            GetAllModeSupported();

        String m = (String)AllModesSupported.elementAt(0);
        int s = m.indexOf("-");
        int i = Integer.parseInt(m.substring(s+1, m.length()));

        if(m.indexOf("UDMA") >= 0)
            i += 8;
        else if (m.indexOf("MDMA") >= 0)
            i += 5;
        return i;
    }

    /**
     * Builds the mode list only when it is empty, then always returns it joined with commas, such
     * as "UDMA-5,UDMA-4,MDMA-2,PIO-0"; substring(1) cuts the leading comma left by the loop.
     */
    String GetAllModeSupported() {
        short TranslationFieldsValid = GetShort(IdentifyData, 53);
        short UltraDMASupport = GetShort(IdentifyData, 88);
        short MultiWordDMASupport = GetShort(IdentifyData, 63);
        short AdvancedPIOModes = GetShort(IdentifyData, 64);
        byte PioCycleTimingMode = (byte) (IdentifyData[51] & 0xff);
        short MajorRevision = GetShort(IdentifyData, 80);
        short Capabilities = GetShort(IdentifyData, 49);
        boolean ataVer3Plus = false;
        String modes = "";

        if (AllModesSupported.size() == 0) {
            // UDMA modes are considered only when word 80, as a signed short, exceeds 4 and word
            // 53 bit 2 is set.
            if (MajorRevision > 4) {
                ataVer3Plus = true;
            }

            // Ultra DMA
            if (ataVer3Plus && (TranslationFieldsValid & 0x0004) > 0) {
                // Each mode is tested from 6 down to 0, which keeps the list fastest first as
                // GetModeSupported expects.
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE6) > 0) {
                    AllModesSupported.add("UDMA-6");
                }
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE5) > 0) {
                    AllModesSupported.add("UDMA-5");
                }
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE4) > 0) {
                    AllModesSupported.add("UDMA-4");
                }
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE3) > 0) {
                    AllModesSupported.add("UDMA-3");
                }
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE2) > 0) {
                    AllModesSupported.add("UDMA-2");
                }
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE1) > 0) {
                    AllModesSupported.add("UDMA-1");
                }
                if ((UltraDMASupport & FirmwareHandler.WINRAID_K_UDMA_MODE0) > 0) {
                    AllModesSupported.add("UDMA-0");
                }
            }
            // Multiword DMA
            if ((Capabilities & 0x0100) > 0) {
                // Multiword modes are listed only when word 49 bit 8 is set, again from highest to
                // lowest.
                if ((MultiWordDMASupport & FirmwareHandler.WINRAID_K_MULTI_MODE2) > 0) {
                    AllModesSupported.add("MDMA-2");
                }
                if ((MultiWordDMASupport & FirmwareHandler.WINRAID_K_MULTI_MODE1) > 0) {
                    AllModesSupported.add("MDMA-1");
                }
                if ((MultiWordDMASupport & FirmwareHandler.WINRAID_K_MULTI_MODE0) > 0) {
                    AllModesSupported.add("MDMA-0");
                }
            }

            // PIO
            if ((TranslationFieldsValid & 0x0002) > 0) {
                // PIO 4 and 3 come from word 64 bits 1 and 0, and are checked only when word 53
                // bit 1 is set.
                if ((AdvancedPIOModes & 2) > 0) {
                    AllModesSupported.add("PIO-4");
                }
                if ((AdvancedPIOModes & 1) > 0) {
                    AllModesSupported.add("PIO-3");
                }
            }

            // In the low byte of word 51, bit 1 adds PIO-2 and PIO-1, and otherwise bit 0 adds
            // PIO-1 alone, so a value of 3 lists each mode once.
            if ((PioCycleTimingMode & 2) > 0) {
                AllModesSupported.add("PIO-2");
                AllModesSupported.add("PIO-1");
            } else if ((PioCycleTimingMode & 1) > 0) {
                AllModesSupported.add("PIO-1");
            }

            // PIO0 is always supported
            AllModesSupported.add("PIO-0");


        }

        for (int i = 0; i < AllModesSupported.size(); i++) {
            modes = modes + "," + (String) AllModesSupported.elementAt(i);
        }
        return modes.substring(1, modes.length());

    }

    /**
     * Keeps the low 16 bits and casts to short, so 0xFFFF becomes -1 and callers compare signed
     * values.
     */
    short GetShort(int[] data, int index) {
        return (short) (data[index] & 0xFFFF);
    }

    /**
     * Joins two words, with index+1 as the high word and index as the low word: words 60 = 0x0000
     * and 61 = 0x0100 give 0x01000000 (16777216). index must be at most 254.
     */
    long GetLong(int[] data, int index) {
       long value = 0;
       value = (long) (data[index + 1] & 0xFFFF);
       value <<= 16;
       value += (long) (data[index] & 0xFFFF);
       return value;
    }

    // Left-pads a hex string with zeros to four digits.
    private String AlignHex(String val){
        String hex = "";
        // Adds one zero per missing digit, so "1F" becomes "001F"; strings already four digits or
        // longer pass through unchanged.
        for (int i=val.length(); i<4; i++) hex += "0";
            return hex + val;
    }

    /**
     * Dumps all 256 identify words as 16 rows. Each row is indented 24 spaces, starts with the hex
     * offset of its first word (0000, 0010 up to 00F0) and lists 16 words as four-digit uppercase
     * hex. The format has 18 placeholders: indent, offset and the 16 values.
     */
    public String GetIdentifyStr() {
        String space =  "                        ";
        String fmt = "%s%s    %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s\n";
        String str = "";

        for (int i = 0; i < 16; i++) {
            str += SIISprintf.sprintf(fmt,
                                      new Object[]{
                                      space,
                                      this.AlignHex(Integer.toHexString(i * 16).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 0]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 1]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 2]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 3]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 4]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 5]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 6]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 7]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 8]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 9]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 10]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 11]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 12]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 13]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 14]).toUpperCase()),
                                      this.AlignHex(Integer.toHexString(IdentifyData[i * 16 + 15]).toUpperCase())});
        }
        return str;
    }

    // Returns the String for the text in device panel.
    public String GetConfiguration(){
        String fmt = "                %s Device Information -\n" +
                     "                        Model               %s\n" +
                     "                        Serial Number       %s\n" +
                     "                        Firmware Version    %s\n" +
                     "                        ATA Version         %s\n" +
                     "                        Media Type          %s\n" +
                     "                        Current Mode        %s\n" +
                     "                        Look-ahead          %s\n" +
                     "                        Write cache         %s\n" +
                     "                        Capacity            %s\n" +
                     "                        IdentifyData        \n" +
                              "%s\n";

        // The eleven arguments fill the eleven placeholders in order; GetDeviceName throws if
        // channel is still null.
        return SIISprintf.sprintf(fmt,
                                  new Object[]{
                                  GetDeviceName(),
                                  GetDiskName(),
                                  GetSerial(),
                                  GetFirmwareVer(),
                                  GetATAVer(),
                                  GetMediaType(),
                                  GetMode(),
                                  GetLookAhead(),
                                  GetWriteCache(),
                                  GetCapacity(),
                                  GetIdentifyStr()});
    }

    // Returns the Device Name. i.e. Master/Slave
    public String GetDeviceName() {
        // The parity of the position in the channel's device list decides the role: index 2 gives
        // Master and 3 gives Slave. A device not in the list yields -1, whose remainder is -1, so
        // it is reported as Slave.
        int index = channel.GetDevices().indexOf(this);
        if(index % 2 == 0)
            return "Master";

        return "Slave";
    }
    public String GetLocation(){
        // Uses the channel's position in the card's list, giving for example "Channel 0 Device"; a
        // channel not in the list gives "Channel -1 Device".
        return "Channel ".concat(String.valueOf( card.GetChannels().indexOf(channel))).concat(" Device");
    }
    public String getDeviceKey(){
        // Key of the form controller:index, such as "1:3" for ControllerId 1 and DeviceIndex 3.
        return "".concat(String.valueOf(this.ControllerId)).concat(":").concat(String.valueOf(this.DeviceIndex));
    }
}
