package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.prefs.SharedPreferencesWrapper;
import app.recycler.util.BgnUtils;

/**
 * Keeps one object per name for the process, created on first request, and prepares the
 * multi-process preference files.
 */
public final class ContextHelper {

    private static final Map<String, Object> extras = new HashMap<>();

    private ContextHelper() {
    }

    /** Sets up the lock directory used by the multi-process preferences. */
    public static void prepare(Context context) {
        SharedPreferencesWrapper.init(context);
    }

    /** Returns the object stored under the name, creating and storing it with the factory first. */
    public static Object getOrCreateRegistereExtra(Context context, String name, BgnUtils.Supplier<?> factory) {
        synchronized (extras) {
            Object value = extras.get(name);
            if (value == null) {
                value = factory.get();
                extras.put(name, value);
            }
            return value;
        }
    }
}
