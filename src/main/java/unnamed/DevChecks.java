package unnamed;

/**
 * Developer checks: a misuse of the SDK fails with an IllegalStateException.
 */
public final class DevChecks {
    private DevChecks() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
