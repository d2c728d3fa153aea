/*
 * Runs one of several deferred actions chosen by an integer kind fixed at construction, casting
 * the stored target to the type that action needs. The two-argument constructor always selects
 * kind 1 and ignores its player argument.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.ironsource.Ya;

public final class DispatchRunnable4
        implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable4(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    public DispatchRunnable4(com.google.android.exoplayer2.l player, com.google.android.exoplayer2.w target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        // Any kind other than 0, 1 or 2 falls to the default branch.
        switch (kind) {
            default:
                com.inmobi.media.e2.f((com.inmobi.media.e2) target);
                break;
            case 2:
                Ya.r((Ya)target);
                break;
            case 1:
                com.google.android.exoplayer2.w message = (com.google.android.exoplayer2.w)target;
                try {
                    synchronized (message) {}
                    // The finally block calls b(true) even when handleMessage throws; only
                    // ExoPlaybackException is caught below, so any other exception escapes run.
                    try {
                        message.a.handleMessage(message.d, message.e);
                    }
                    finally {
                        message.b(true);
                    }
                }
                catch (ExoPlaybackException exoPlaybackException) {
                    LogUtil.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exoPlaybackException);
                    ErrorHandler.handle(exoPlaybackException);
                }
                break;
            case 0:
                WorkItem item = (WorkItem) target;
                // Once CrashGuard has recorded a crash for PendingWork, later items of this kind
                // are dropped instead of processed, and a new throwable is handed to CrashGuard
                // rather than rethrown.
                if (!CrashGuard.crashedClasses.contains(PendingWork.class)) {
                    try {
                        PendingWork.process(item);
                    } catch (Throwable throwable) {
                        CrashGuard.onThrowable(PendingWork.class, throwable);
                    }
                }
                break;
        }
    }
}
