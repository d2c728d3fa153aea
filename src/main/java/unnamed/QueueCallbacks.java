package unnamed;

/**
 * A remote-config listener that holds queued work: runAll() when the config is ready, onIdle()
 * when the fetch failed.
 */
public interface QueueCallbacks extends RemoteConfigListener {
    void onIdle();

    void runAll();

    @Override
    default void onReady() {
        runAll();
    }

    @Override
    default void onFailed() {
        onIdle();
    }
}
