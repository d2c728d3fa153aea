package unnamed;

/**
 * Throws an IllegalArgumentException with the given message.
 */
public final class ErrorThrower {

    private ErrorThrower() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }
}
