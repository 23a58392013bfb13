package norvatec.cp;

/**
 * One controller event: Severity 1 information, 2 warning, 3 error; Time in milliseconds since the
 * epoch.
 */
public class EventStructure {
  public int Severity;
  public long Time;
  public String Description = "";
  public int ControllerId;
  public int SeqNumber;
}
