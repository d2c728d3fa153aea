package unnamed;

/**
 * Lock object for one-time start-up work of the application.
 */
public final class StartupGuard {
    public static final Object LOCK = new Object();

    private StartupGuard() {
    }
}
