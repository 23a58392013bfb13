/*
 * Holds one array's 256-word identify block with its index, flags and controller number, and turns
 * chosen words into display text: a trimmed text field for the name and mode, a capacity from
 * words 100 and 101, SMART answers from words 82 and 85, and a hex dump of every word. Only
 * GetSmartStatus calls out, to FirmwareHandler with ControllerId and arrayIdx. equals and assign
 * cover arrayIdx, arrayFlags and the 256 words, but not ControllerId or the pad bytes.
 */
package norvatec.entity;

import norvatec.cp.FirmwareHandler;
import norvatec.ui.SIISprintf;

public class RioIdentifyClass {
  public byte arrayIdx;
  public byte arrayFlags, pad0, pad1;
  public int[] IdentifyData;
  public int ControllerId;

  public RioIdentifyClass(int ctrller) {
    IdentifyData = new int[256];
    ControllerId = ctrller;
  }
  
  public boolean equals(Object o) {
    int i;
    RioIdentifyClass rio = (RioIdentifyClass)o;
    
    // The word scan runs only when both header bytes match, and it returns false at the first word
    // that differs.
    boolean result = arrayIdx == rio.arrayIdx && arrayFlags == rio.arrayFlags;
    if (result) {
      for (i=0; i<256; i++) {
        if (IdentifyData[i] != rio.IdentifyData[i])
          return false;
      }
      
      return true;
    }
    
    return false;
  }
  
  public void assign(RioIdentifyClass rio) {
    arrayIdx = rio.arrayIdx;
    arrayFlags = rio.arrayFlags;
    for (int i=0; i<256; ++i) {
      IdentifyData[i] = rio.IdentifyData[i];
    }
  }
  
  public String getName() {
    return EventCollector.IdeFixString(IdentifyData, 27, 20, 1).trim();
  }
  
  public String getMetaVer() {
    return EventCollector.IdeFixString(IdentifyData, 23, 4, 1).trim();
  }

  public String getCapacity() {
    // Words 100 and 101 form a 32-bit block count, low word first, and the 0xFFFF mask keeps a
    // negative int from sign-extending. Example: word 100 = 0 and word 101 = 0x10 give 0x100000 =
    // 1048576 blocks, which is 524288 KB after halving and prints as 512MB.
    long lastBlock = (long)IdentifyData[100] & 0xFFFF;
    lastBlock += ((long)IdentifyData[101] & 0xFFFF) << 16;
    long max48 = 0xFFFFFFFFL;

    if (lastBlock > max48)
      lastBlock = max48;
    
    /* Currently, we assume array disk is 512 bytes per block. */
    /* So after converting block to K, we divide 2 (512 / 2 = 1K) */
  
    lastBlock /= 2;

    // The test is strictly greater, so exactly 1024 KB still prints as 1024KB. The division
    // truncates, so 1535 KB prints as 1MB.
    if (lastBlock > 1024) { // in KB
      return Long.toString(lastBlock / 1024) + "MB";
    }

    return Long.toString(lastBlock) + "KB";
  }

  public String GetMode() {
    return EventCollector.IdeFixString(IdentifyData, 27, 20, 1).trim();
  }

  public String GetSmartSupport() {
    return (IdentifyData[82] & 0x1) != 0 ? "Yes" : "No";
  }

  public String GetSmartEnable() {
    if ((IdentifyData[82] & 1) != 0) {
      return (IdentifyData[85] & 1) != 0 ? "Yes" : "No";
    } else {
      return "N/A";
    }
  }

  public String GetSmartStatus() {
    if ((IdentifyData[82] & 1) != 0) {
      if ((IdentifyData[85] & 1) != 0) {
        return FirmwareHandler.smtGetRioStatus(ControllerId, arrayIdx);
      } else {
        return "N/A";
      }
    } else {
      return "N/A";
    }
  }

  private String AlignHex(String val) {
    int i;
    String hex = "";
    // Left-pads with zeros to four characters, so 1F becomes 001F; a longer string passes through
    // unchanged.
    for (i=val.length(); i<4; i++) hex += "0";
    hex += val;
    return hex;
  }

  public String GetConfiguration() {
    String indent = "                        ";
    String format = "%s%s    %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s  %s\n";
    int i;
    String str = "";

    // Sixteen rows of sixteen words cover all 256 entries. Each row starts with its word offset,
    // so row 2 is labelled 0020 and shows words 32 to 47.
    for (i=0; i<16; i++) {
      str += SIISprintf.sprintf(
        format,
        new Object[] {
          indent,
          AlignHex(Integer.toHexString(i*16).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 0]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 1]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 2]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 3]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 4]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 5]).toUpperCase()),

          AlignHex(Integer.toHexString(IdentifyData[i*16+ 6]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 7]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 8]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+ 9]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+10]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+11]).toUpperCase()),

          AlignHex(Integer.toHexString(IdentifyData[i*16+12]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+13]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+14]).toUpperCase()),
          AlignHex(Integer.toHexString(IdentifyData[i*16+15]).toUpperCase())
        }
      );
    }

    return SIISprintf.sprintf(
      "%s\n%s",
      new Object[] {"                Identify Data -", str}
    );
  }
}
