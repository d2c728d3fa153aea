package unnamed;

/**
 * Joins message parts with their values.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    /** Returns first + a + second + b, e.g. "Gaps: 3, colors: 2". */
    public static String build(int a, int b, String first, String second) {
        return first + a + second + b;
    }

    public static String buildMessage(String prefix, Object value) {
        return prefix + value;
    }
}
