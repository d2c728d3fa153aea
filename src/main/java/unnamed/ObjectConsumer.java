/*
 * Consumer whose invoke only casts its argument to AnalyticsEventListener and does nothing else.
 */
package unnamed;

public final class ObjectConsumer implements Listeners.Consumer {
    @Override public void invoke(Object arg) {
        ((AnalyticsEventListener) arg).getClass(); // inlined use check
    }
}
