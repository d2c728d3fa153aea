package app.state;

/**
 * Process-wide lock, single ListenerRegistry, and a volatile enabled flag that starts true.
 */
class SharedStateHolder {
    static final Object lock = new Object();
    static final ListenerRegistry registry = new ListenerRegistry();
    static volatile boolean enabled = true;
}
