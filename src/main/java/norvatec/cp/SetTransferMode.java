package norvatec.cp;

/**
 * Request: the transfer mode a disk takes after the next reboot.
 */
public class SetTransferMode {
  public int cardIdx;
  public int devIdx;
  public String devName;
  public int mode;
  public int maxmode;
}
