package norvatec.cp;

/**
 * Request: the rebuild rate of an array.
 */
public class RioRebuildRate {
  public int cardIdx;
  public byte arrayIdx;
  public byte rate;
}
