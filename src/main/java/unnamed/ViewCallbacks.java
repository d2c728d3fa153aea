package unnamed;

/**
 * Callbacks run on view events (e.g. before a draw pass).
 */
public final class ViewCallbacks {
    private ViewCallbacks() {
    }

    /**
     * Gets the event's argument and answers a result (for a pre-draw pass: Boolean.TRUE to go on
     * drawing).
     */
    public interface Callback {
        Object call(Object obj);
    }
}
