package norvatec.mp;

/**
 * A mail to send. SENDCONFIG carries the configuration report with its own settings
 * {smtp server, recipients, subject}; SENDNOTIFICATION carries an event line and its severity.
 */
public class EmailCommand extends Command{
  public static final int SETTING = 0;
  public static final int SENDCONFIG = 1;
  public static final int SENDNOTIFICATION = 2;

  private String Text;
  private int Level = 0;
  private String[] Setting = null;

  public EmailCommand(int cmd, String text){
    super.Cmd = cmd;
    Text = text;
  }

  public String GetText(){return Text;}
  public void SetLevel(int level){Level = level;}
  public int GetLevel(){return Level;}
  public void SetSetting(String[] setting){Setting = setting;}
  public String[] GetSetting(){return Setting;}
}
