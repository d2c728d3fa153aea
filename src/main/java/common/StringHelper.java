package common;

/**
 * String helpers that accept null.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * True when both are null or both hold the same text.
     */
    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
