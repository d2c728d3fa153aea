package unnamed;

/**
 * Marker type of the event listeners handed to a Listeners.Consumer.
 */
public interface EventListener {
}
