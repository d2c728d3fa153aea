/*
 * Registration side of event delivery: listeners are added, optionally with an executor, and
 * removed.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Accepts and drops event listeners.
 */
public interface EventSubscriber {
    void addListener(EventCallback listener);

    void addListenerOnExecutor(Executor executor, EventHandler listener);

    void removeListener(EventCallback listener);
}
