/*
 * Casts each event to PlaybackEventListener and calls getClass, so a null or wrong-typed event
 * throws.
 */
package unnamed;

public final class EventNullCheck implements Listeners.Consumer {

    @Override
    public final void invoke(final Object event) {
        ((PlaybackEventListener)event).getClass();
    }
}
