package norvatec.mp;

/**
 * Command to a tree node or panel: 1 add (the parameter is the new entity), 2 update, 3 remove.
 */
public class UICommand extends Command{
  private Object Param;

  public UICommand(int cmd, Object param){
    super.Cmd = cmd;
    Param = param;
  }

  public Object GetParam(){
    return Param;
  }
}
