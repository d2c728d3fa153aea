package unnamed;

import java.util.NoSuchElementException;

/**
 * Throws the NoSuchElementException for a value read while absent.
 */
public final class MissingValueErrors {
    private MissingValueErrors() {
    }

    public static void raise(String message) {
        throw new NoSuchElementException(message);
    }
}
