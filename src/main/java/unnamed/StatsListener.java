package unnamed;

/**
 * Listener held by SessionStats.
 */
public interface StatsListener {
}
