package unnamed;

/**
 * Listener interfaces shared by small adapters.
 */
public final class Listeners {
    private Listeners() {
    }

    /**
     * Receives one object.
     */
    public interface Consumer {
        void invoke(Object object);
    }
}
