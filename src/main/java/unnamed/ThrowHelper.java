/*
 * Static helpers concatenate their arguments into a message, and three of them throw
 * IllegalArgumentException with it. invoke only dereferences its argument after casting it to
 * Holder.
 */
package unnamed;

public final class ThrowHelper implements ListenerRegistry.Consumer {
    /**
     * Concatenates prefix, id and suffix. For example, id 7 with "item " and " missing" gives
     * "item 7 missing".
     */
    public static String buildMessage(long id, String prefix, String suffix) {
        return new StringBuilder(prefix).append(id).append(suffix).toString();
    }
    public static void throwWithMessage(Object id, String msg) {
        String formatted = new StringBuilder(msg).append(id).toString();
        throw new IllegalArgumentException(formatted);
    }
    public static void throwWithParts(String prefix, Object first, Object second, Object third) {
        String formatted = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalArgumentException(formatted);
    }
    /**
     * Formatting follows String.format, so a bad format string throws before the
     * IllegalArgumentException is built.
     */
    public static void throwFormatted(String fmt, Object[] args) {
        String formatted = String.format(fmt, args);
        throw new IllegalArgumentException(formatted);
    }
    /**
     * Throws ClassCastException for a non-Holder argument and NullPointerException for null;
     * otherwise it has no effect.
     */
    @Override
    public void invoke(Object listener) {
        ((Holder) listener).getClass();
    }
}
