package unnamed;

/**
 * Listener for analytics events; every event has an empty default.
 */
public interface AnalyticsEventListener {
}
