package norvatec.entity;

/**
 * Driver version of a card, filled by FirmwareHandler.getDriverVersion.
 */
public class VersionDriverClass {
    public int Major;
    public int Minor;
}
