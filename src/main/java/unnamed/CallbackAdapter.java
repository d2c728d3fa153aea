/*
 * Copies an active/inactive state change into the static EventTracker.enabled flag, under
 * CrashShield's guard: the flag is left alone once EventTracker is listed as crashing, and any
 * throwable from the update is passed to CrashShield.
 */
package unnamed;

public final class CallbackAdapter implements StateMonitor.Listener, Listeners.Consumer {

    @Override
    public void onStateChanged(boolean active) {
        if (active) {
            EventTracker tracker = EventTracker.INSTANCE;
            if (!CrashShield.crashingObjects.contains(EventTracker.class)) {
                try {
                    EventTracker.enabled.set(true);
                } catch (Throwable e) {
                    CrashShield.handleThrowable(EventTracker.class, e);
                }
            }
        } else {
            EventTracker tracker = EventTracker.INSTANCE;
            if (!CrashShield.crashingObjects.contains(EventTracker.class)) {
                try {
                    EventTracker.enabled.set(false);
                } catch (Throwable e) {
                    CrashShield.handleThrowable(EventTracker.class, e);
                }
            }
        }
    }

    /**
     * Only casts and calls getClass, so it throws for null or a non-EventCallback value and
     * otherwise has no effect.
     */
    @Override
    public void invoke(Object value) {
        ((EventCallback) value).getClass();
    }
}
