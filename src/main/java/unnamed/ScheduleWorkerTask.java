/*
 * Deferred step that hands its stored context to BGNPendingSubscriptionWorker.enqueueWorker when a
 * thread runs it.
 */
package unnamed;

import android.content.Context;

import com.syvano.purchases.BGNPendingSubscriptionWorker;

/**
 * Posted by BGNPendingSubscriptionWorker.scheduleWorker: enqueues the pending-subscription worker.
 */
public final class ScheduleWorkerTask implements Runnable {
    public final Context context;
    public final int kind;

    public ScheduleWorkerTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        BGNPendingSubscriptionWorker.enqueueWorker(context);
    }
}
