package unnamed;

/**
 * Marker for components that take part in the in-app update check. The result hook has an empty
 * default, so implementing it is optional.
 */
public interface UpdateCallback {
    default void onResult(boolean updateStarted) {
    }
}
