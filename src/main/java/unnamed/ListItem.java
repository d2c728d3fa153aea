package unnamed;

/**
 * An item delivered to a ListCallback.
 */
public interface ListItem {
}
