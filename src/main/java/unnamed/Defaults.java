package unnamed;

/**
 * Shared checks used by the media helpers.
 */
public final class Defaults {
    private Defaults() {
    }

    /**
     * Reports a broken precondition by throwing IllegalArgumentException with the message.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
