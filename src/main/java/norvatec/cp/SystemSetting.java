package norvatec.cp;

import java.util.Properties;

import norvatec.entity.ObjectFactory;

/**
 * Where the settings live and how the program runs.
 */
public class SystemSetting {
  // Read from the working directory.
  public static String ConfigFile = "norvatec.properties";
  public static boolean IsWin98 = System.getProperty("os.name", "").startsWith("Windows 98");
  // Set by the start's -debug argument: shows the SMART and identify tabs.
  public static boolean RunAsDebug = false;

  public static Properties GetSystemSetting(){
    return ObjectFactory.GetSystemSettings();
  }
}
