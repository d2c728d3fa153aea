/*
 * Passes each SessionEvent it receives to EventHub.EventDispatcher.dispatch, with null as the
 * first argument.
 */
package app.async;

public final class EventForwarder implements EventHub.EventListener {
    public EventForwarder(EventHub.EventSource source) {
    }

    @Override
    public final void onEvent(SessionEvent event) {
        EventHub.EventDispatcher.dispatch(null, event);
    }
}
