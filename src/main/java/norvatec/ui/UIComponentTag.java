package norvatec.ui;

/**
 * A view that follows one entity, identified by that entity's tag.
 */
public interface UIComponentTag {
  public long getComponentTag();
}
