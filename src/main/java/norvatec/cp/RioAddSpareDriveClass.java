package norvatec.cp;

/**
 * Request: make a disk a spare.
 */
public class RioAddSpareDriveClass {
  public int cardIdx;
  public int devIdx;
  public byte PathId;
  public byte TargetId;
}
