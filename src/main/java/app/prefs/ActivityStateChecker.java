package app.prefs;

/**
 * Reports whether the owner is attached and whether it has started.
 */
public interface ActivityStateChecker {
    boolean isAttached();

    boolean isStarted();
}
