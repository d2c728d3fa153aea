package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the thread-safe maps the analytics state is kept in.
 */
public final class MapFactory {
    private MapFactory() {
    }

    public static <K, V> Map<K, V> create() {
        return Collections.synchronizedMap(new HashMap<>());
    }
}
