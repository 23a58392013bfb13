package norvatec.cp;

/**
 * Request: delete an array.
 */
public class RioDeleteArrayClass {
  public byte cardIdx;
  public byte arrayIdx;
  public byte locIdx;
}
