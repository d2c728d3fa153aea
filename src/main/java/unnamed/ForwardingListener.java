/*
 * Keeps an EventOwner for an EventSource listener and declares no methods of its own.
 */
package unnamed;

public final class ForwardingListener implements EventSource.Listener {
    public final EventOwner owner;

    public ForwardingListener(EventOwner owner) {
        this.owner = owner;
    }
}
