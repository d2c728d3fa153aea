/*
 * Supplies the cache key and metadata key for a config flag reached through one lazily created
 * shared instance.
 */
package unnamed;

/**
 * Flag that controls whether performance collection is enabled.
 */
public final class PerformanceCollectionFlag extends ConfigFlag {

    public static PerformanceCollectionFlag instance;

    public PerformanceCollectionFlag() {
        super(0);
    }

    /**
     * Synchronized, so concurrent first calls through here build only one instance.
     */
    public static synchronized PerformanceCollectionFlag getInstance() {
        if (instance == null) {
            instance = new PerformanceCollectionFlag();
        }

        return instance;
    }

    @Override
    public final String getCacheKey() {
        return "isEnabled";
    }

    @Override
    public final String getMetadataKey() {
        return "firebase_performance_collection_enabled";
    }

}
