package norvatec.cp;

/**
 * Request: create an array. raidType 1 striped, 2 mirrored, 3 mirrored striped; stripeSize is the index 0..5 of 4K..128K; controlParam 3 duplicates the first member onto the others.
 */
public class RioCreateRaidArrayClass {
  public int cardIdx;
  public byte arrayIdx;
  public byte raidType;
  public byte numMembers;
  public byte stripeSize;
  public byte controlParam;
  public byte[] memberList;
  public byte[] pathid;
  public byte[] targetid;
}
