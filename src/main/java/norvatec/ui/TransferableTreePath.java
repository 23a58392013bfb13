package norvatec.ui;

/**
 * A tree path carried by drag and drop.
 */
public class TransferableTreePath {
}
