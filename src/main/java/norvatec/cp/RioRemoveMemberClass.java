package norvatec.cp;

/**
 * Request: remove a member from an array.
 */
public class RioRemoveMemberClass {
  public int cardIdx;
  public byte arrayIdx;
  public byte memIdx;
}
