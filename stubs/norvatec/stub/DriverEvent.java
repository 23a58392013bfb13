// Stand-in for the RAID controller and its driver: an event the driver queues for the program.
package norvatec.stub;

public class DriverEvent {
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    public int seqNumber;
    public int controller;
    public int severity;
    public long time;
    public String text;

    DriverEvent(int seqNumber, int controller, int severity, String text) {
        this.seqNumber = seqNumber;
        this.controller = controller;
        this.severity = severity;
        this.text = text;
        this.time = System.currentTimeMillis();
    }
}
