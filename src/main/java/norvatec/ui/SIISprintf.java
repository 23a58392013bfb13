package norvatec.ui;

/**
 * C-style formatting of the report texts: %s and %d take the objects in order.
 */
public class SIISprintf {
  public static String sprintf(String fmt, Object[] args){
    return String.format(fmt, args);
  }
}
