package unnamed;

/**
 * Receives events published to a ListenerRegistry.
 */
public interface EventHandler {
    void handle(Object event);
}
