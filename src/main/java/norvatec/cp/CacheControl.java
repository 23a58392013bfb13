package norvatec.cp;

/**
 * Request: write cache (and read-ahead) on or off for one disk.
 */
public class CacheControl {
  public int cardIdx;
  public int DeviceIndex;
  public byte PathId;
  public byte TargetId;
  public byte CacheFlags;
  public byte ReadCache;
  public String DevName;
}
