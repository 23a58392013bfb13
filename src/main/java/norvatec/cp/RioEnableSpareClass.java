package norvatec.cp;

/**
 * Request: hot-spare rebuild of an array on (1) or off (0).
 */
public class RioEnableSpareClass {
  public byte ctrllerIdx;
  public byte arrayIdx;
  public byte enableDisable;
}
