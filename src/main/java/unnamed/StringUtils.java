package unnamed;

/**
 * Small message builders.
 */
public final class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * The message followed by the value, e.g. "Unknown view type: 7".
     */
    public static String formatWithType(int value, String message) {
        return message + value;
    }
}
