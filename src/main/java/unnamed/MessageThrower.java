/*
 * throwRuntime throws RuntimeException with msg followed by tag, e.g. "id " and 7 give "id 7";
 * invoke only casts.
 */
package unnamed;

public final class MessageThrower implements EventListenerSet.Consumer {
    public static void throwRuntime(Object tag, String msg) {
        throw new RuntimeException(msg + tag);
    }

    @Override public void invoke(Object arg) {
        ((PlaybackEventListener) arg).getClass(); // inlined use check
    }
}
