package unnamed;

/**
 * The server's answer to a PendingCall, as passed to Callback.onResponse.
 */
public interface ServerResponse<T> {
}
