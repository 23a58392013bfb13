package norvatec.mp;

/**
 * Base of the commands passed between the entities and their listeners; Cmd is the operation code.
 */
public class Command {
  protected int Cmd;

  public int getCmd(){
    return Cmd;
  }
}
