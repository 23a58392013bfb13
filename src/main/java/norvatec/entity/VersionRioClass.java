package norvatec.entity;

/**
 * RAID-layer version of a card, filled by FirmwareHandler.getRioDriverVersion. Flags other than 0
 * report an array conflict.
 */
public class VersionRioClass {
    public int Major;
    public int Minor;
    public int Flags;
}
