/*
 * Both static helpers throw IllegalArgumentException carrying the given message; invoke only casts
 * its argument to PlaybackEventListener and fails with ClassCastException for any other type.
 */
package unnamed;

public final class ArgumentThrower implements EventListenerSet.Consumer {
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwException(String message) {
        throw new IllegalArgumentException(message);
    }

    @Override public void invoke(Object arg) {
        ((PlaybackEventListener) arg).getClass(); // inlined use check
    }
}
