package norvatec.cp;

/**
 * Request: add a disk to an array as a new member.
 */
public class RioAddMemberClass {
  public int cardIdx;
  public byte arrayIdx;
  public byte devIdx;
}
