/*
 * Unless SessionTracker is in the error reporter's skipped set, clears the current session id. It
 * then starts a timer-triggered session unless the flush policy is EXPLICIT_ONLY.
 */
package unnamed;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class PeriodicFlushTask implements Runnable {
    @Override
    public final void run() {
        if(!ErrorReporter.skippedClasses.contains(SessionTracker.class)) {
            try {
                SessionTracker.sessionId = (String) null;
                // reads the shared executor before the policy is checked
                ScheduledThreadPoolExecutor executor = TimerRegistry.executor;
                if (TimerRegistry.config.getPolicy() != FlushPolicy.EXPLICIT_ONLY) {
                    SessionTracker.start(SessionTrigger.TIMER);
                }
            }
            catch (Throwable th){
                ErrorReporter.report(SessionTracker.class, th);
            }
        }
    }
}
