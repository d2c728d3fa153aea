/*
 * Holds a context and a string key together; the static instances map is shared across the process
 * and is not used here.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class CacheKey {
    public static final HashMap instances = new HashMap();

    public final Context context;
    public final String key;

    public CacheKey(Context context, String key) {
        this.context = context;
        this.key = key;
    }
}
