package unnamed;

/**
 * An event handler registered without an executor of its own.
 */
public interface EventCallback extends EventHandler {
}
