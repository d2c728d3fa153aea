package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of listeners that an event is sent to one by one.
 */
public final class EventListenerSet<T> {
    public final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();

    public interface Consumer {
        void invoke(Object listener);
    }

    public void add(T listener) {
        listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public void send(Consumer event) {
        for (T listener : listeners) {
            event.invoke(listener);
        }
    }
}
