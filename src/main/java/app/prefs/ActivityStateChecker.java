package app.prefs;

/**
 * Reports whether the owner is attached and whether it has started.
 */
public interface ActivityStateChecker {
    boolean isAttached();

    boolean isStarted();

    /**
     * Consent counts as given once the owner is attached.
     */
    default boolean isConsentGiven() {
        return isAttached();
    }
}
