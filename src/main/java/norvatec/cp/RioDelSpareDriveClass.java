package norvatec.cp;

/**
 * Request: a spare disk becomes a free disk again.
 */
public class RioDelSpareDriveClass {
  public int cardIdx;
  public int devIdx;
}
