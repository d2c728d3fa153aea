/*
 * Value holder bundling a priority, a name and two raw lists, entries and keys. The list
 * references are stored as passed, so the caller and the group share them.
 */
package unnamed;

import java.util.ArrayList;

public final class SkuGroup {

    public final int priority;

    public final String name;

    public final ArrayList entries;

    public final ArrayList keys;

    public SkuGroup(int priority, String name, ArrayList entries, ArrayList keys) {
        this.priority = priority;
        this.name = name;
        this.entries = entries;
        this.keys = keys;
    }
}
