/*
 * Carries one request to the event entity. The opcode from the first constant group picks which
 * payload fields matter, and Messenger.HandleEvent fills them: Content for SENDNOTIFICATION,
 * Setting for PUTSETTING, the file name plus Setting for SAVESETTING, Delay for SETDELAY, and the
 * file name plus Data for SAVECONFIG. The two string builders render Content either as a single
 * log line or as an HTML popup.
 */
package norvatec.mp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import norvatec.cp.EventStructure;
import norvatec.entity.ObjectFactory;

public class EventCommand extends Command{
  /**
   * Stays at 5000 unless a SETDELAY command sets it.
   */
  private int Delay = 5000;
  private String file = null;
  private EventStructure Content;
  private String Data = null;
  private Hashtable Setting = null;

  public static final int SETDELAY = 0;
  public static final int PUTSETTING = 1;
  public static final int SENDNOTIFICATION = 2;
  public static final int SAVESETTING = 3;
  public static final int SAVECONFIG = 4;
  public static final int EXIT = 255;
  
  /**
   * GetEventLevel returns Content.Severity unchanged and does no mapping onto these constants.
   */
  public static final int DISABLEDLEVEL = 0;
  public static final int INFORMATIONLEVEL = 1;
  public static final int WARNINGLEVEL = 2;
  public static final int ERRORLEVEL = 3;
  
  public EventCommand(int cmd){
    super.Cmd = cmd;
  }
  private EventCommand() {
  }

  public void SetContent(EventStructure value){
    Content = value;
  }

  public void SetFileName(String name){
    file = name;
  }

  public EventStructure GetContent(){
    return Content;
  }

  public String GetFileName(){
    return file;
  }

  public String GetStrContent(){
    StringBuffer str = new StringBuffer();
    // A null Content yields an empty string rather than a partial line.
    if(Content == null)
      return "";
    //Time, ControllerId, SeqNumber, Severity, Description
    SimpleDateFormat formatter = new SimpleDateFormat(ObjectFactory.getString("DATE_TIME_FORMAT"));
    str.append("Time         : ");
    // The Date constructor reads Content.Time as milliseconds since the epoch, and the pattern
    // comes from the DATE_TIME_FORMAT string.
    str.append(formatter.format(new Date(Content.Time)));
    str.append(" ");
    str.append("Controller ID : ");
    str.append(Content.ControllerId);
    str.append(" ");
    str.append("SeqNumber  : ");
    str.append(Content.SeqNumber);
    str.append(" ");
    str.append("Severity      : ");
    str.append(Content.Severity);
    str.append(" ");
    str.append("Description   : ");
    str.append(Content.Description);
    return str.toString();
  }

  public String GetPopupStr(){
    StringBuffer str = new StringBuffer();
    if(Content == null)
      return "";
    // Carries the same five fields as GetStrContent, but each label comes from
    // ObjectFactory.getString and each field sits in its own paragraph.
    str.append("<html><body>");
    SimpleDateFormat formatter = new SimpleDateFormat(ObjectFactory.getString("DATE_TIME_FORMAT"));
    str.append("<p>").append(ObjectFactory.getString("EVENT_COMMAND_TIME")).append(formatter.format(new Date(Content.Time))).append("</p>");
    str.append("<p>").append(ObjectFactory.getString("EVENT_COMMAND_CONTROLLER_ID")).append(Content.ControllerId).append("</p>");
    str.append("<p>").append(ObjectFactory.getString("EVENT_COMMAND_SEQNUMBER")).append(Content.SeqNumber).append("</p>");
    str.append("<p>").append(ObjectFactory.getString("EVENT_COMMAND_SEVERITY")).append(Content.Severity).append("</p>");
    str.append("<p>").append(ObjectFactory.getString("EVENT_COMMAND_DESCRIPTION")).append(Content.Description).append("</p>");
    str.append("</body></html>");

    return str.toString();
  }

  public void PutSetting(Hashtable table){Setting = table;}
  public void SetDelay(int delay){Delay = delay;};

  public Hashtable GetSetting(){return Setting;}
  public int GetDelay(){return Delay;}
  /**
   * SetContent must run first, because unlike the two string builders this reads Content without a
   * null check.
   */
  public int GetEventLevel(){return Content.Severity;}

  public void SetData(String str){Data = str;}
  public String GetData(){return Data;}
}
