package unnamed;

/**
 * Hears the end of a remote config fetch: onReady after success, onFailed otherwise.
 */
public interface RemoteConfigListener {
    void onReady();

    void onFailed();
}
