package app.state;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps listeners in a LinkedHashSet, which holds insertion order and drops duplicates;
 * onStateChanged does nothing.
 */
public class ListenerRegistry implements StateListener {
    final Set<Object> listeners = new LinkedHashSet<>();

    @Override
    public void onStateChanged() {
    }
}
