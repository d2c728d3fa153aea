package unnamed;

/**
 * Told each time an analytics event has been reported.
 */
public interface EventLoggedListener {
    void onEventLogged();
}
