package unnamed;

/**
 * A request in flight whose outcome a Callback receives.
 */
public interface PendingCall<T> {
}
