package unnamed;

/**
 * Configuration held by SessionStats.
 */
public interface StatsConfig {
}
