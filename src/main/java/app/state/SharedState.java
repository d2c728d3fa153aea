package app.state;

/**
 * Static access to the shared registry and enabled flag; the read takes the holder's lock, while
 * the write relies on volatile.
 */
public final class SharedState {
    public static StateListener getListener() {
        synchronized (SharedStateHolder.lock) {
            return SharedStateHolder.registry;
        }
    }

    public static void setEnabled(boolean enabled) {
        SharedStateHolder.enabled = enabled;
    }
}
