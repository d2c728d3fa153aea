/*
 * Holds a list of ItemEntry arrays plus a variant tag: 0 when built from a given list, which is
 * stored as passed, and 1 for the deprecated form, whose list is an immutable single null entry.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemsHolder {
    public final List<ItemEntry[]> items;
    public final int variant;

    public ItemsHolder(@NonNull ArrayList downloadedItem) {
        this.variant = 0;
        this.items = downloadedItem;
    }

    @Deprecated
    public ItemsHolder() {
        this.variant = 1;
        this.items = Collections.singletonList(null);
    }
}
