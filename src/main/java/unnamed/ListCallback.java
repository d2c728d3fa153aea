package unnamed;

import java.util.ArrayList;

/**
 * Receives a list of loaded items.
 *
 * @param <T> the item type
 */
public interface ListCallback<T extends ListItem> {
    /**
     * Items and the retriable flag always arrive together in one call.
     */
    void onItemsLoaded(ArrayList<T> objects, boolean retriable);
}
