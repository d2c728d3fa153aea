package unnamed;

/**
 * The event type ListenerRegistry files all of its listeners under.
 */
public final class SubscribedEvent {
}
