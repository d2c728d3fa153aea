package app.state;

/**
 * Told when the shared state changes (see ListenerRegistry, SharedState).
 */
public interface StateListener {
    void onStateChanged();
}
