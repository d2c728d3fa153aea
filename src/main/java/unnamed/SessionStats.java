/*
 * Plain holder of a listener, a config, timing fields, a counter and a raw session map, with a
 * static instance slot; enabled is always false.
 */
package unnamed;

import java.util.HashMap;

public final class SessionStats {
    public static SessionStats instance;
    public StatsListener listener;
    public StatsConfig config;
    public final boolean enabled = false;
    public boolean active = false;
    public long lastUpdate = 0;
    public long lastTime = 0;
    public int count = 0;
    public final HashMap sessions = new HashMap();
}
