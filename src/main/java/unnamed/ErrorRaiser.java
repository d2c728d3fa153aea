package unnamed;

/**
 * Raises a misuse of the analytics module as an IllegalStateException.
 */
public final class ErrorRaiser {
    private ErrorRaiser() {
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
