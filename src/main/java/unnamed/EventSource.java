package unnamed;

/**
 * Marks a source that events are published from.
 */
public interface EventSource {
}
