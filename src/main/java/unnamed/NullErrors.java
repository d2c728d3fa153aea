package unnamed;

/**
 * Throws the NullPointerException for a value that must not be null.
 */
public final class NullErrors {
    private NullErrors() {
    }

    public static void raise(String message) {
        throw new NullPointerException(message);
    }
}
