/*
 * run does one of three things by kind. Kind 0 removes a background task's key from the shared
 * activeTasks collection. Kind 1 notifies a media period's callback. Any other kind starts a
 * holder's starter.
 */
package unnamed;

import java.util.Objects;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                BackgroundTask task = (BackgroundTask) target;
                BackgroundTask.activeTasks.remove(task.key);
                return;
            case 1:
                androidx.media3.exoplayer.source.l period = (androidx.media3.exoplayer.source.l) target;
                // Skipped when the period's N flag is set; otherwise the callback must be present,
                // or requireNonNull throws.
                if (!period.N) {
                    androidx.media3.exoplayer.source.n.a callback = period.r;
                    Objects.requireNonNull(callback);
                    callback.d(period);
                    return;
                }
                return;
            default:
                StarterHolder holder = (StarterHolder) target;
                holder.starter.start();
                return;
        }
    }
}
