package norvatec.entity;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class EventCollector  {
  public void start() {} public void stop() {}
  public static String IdeFixString(int[] words, int start, int count, int flag) { return null; }
}
