/*
 * Runnable whose kind code picks one of several deferred actions on a target and an argument. It
 * can notify a task's completion listeners, take one memory sample for MemoryMetricsCollector,
 * forward or cancel foreground info for a worker, or pass both values to library routines.
 * MemoryMetricsCollector schedules the kind 1 branch at a fixed rate.
 */
package unnamed;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.tasks.Task;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class TaskRunnable5 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable5(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Collection collection = (LinkedHashSet) this.target;
                Task task = (Task) this.argument;
                // Null entries in the set are skipped. If the set changes during iteration, the
                // listeners not yet reached are silently not notified.
                try {
                    Iterator it = collection.iterator();
                    while (it.hasNext()) {
                        CompletionListener listener = (CompletionListener) it.next();
                        if (listener != null) {
                            task.getException();
                            listener.onComplete();
                        }
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    return;
                }
            case 1:
                MemoryMetricsCollector collector = (MemoryMetricsCollector) this.target;
                MemoryReading metric = collector.buildSample((PerfTimer) this.argument);
                // buildSample returns null when no timer was given, so nothing is queued in that
                // case.
                if (metric != null) {
                    collector.samples.add(metric);
                    return;
                }
                return;
            case 2:
                ForegroundInfoTask worker = (ForegroundInfoTask) this.target;
                SettableResult future = (SettableResult) this.argument;
                // If the worker's result is already cancelled, the future is cancelled with
                // cancel(true); otherwise the future is bound to the worker's foreground-info
                // future.
                if (!(worker.result.value instanceof AbstractResult.Cancelled)) {
                    future.setFuture(worker.listenableWorker.getForegroundInfoAsync());
                    return;
                } else {
                    future.cancel(true);
                    return;
                }
            case 3:
                com.applovin.impl.sdk.l.n((com.applovin.impl.sdk.l) this.target, (AppLovinSdkInitializationConfiguration) this.argument);
                return;
            case 4:
                com.applovin.impl.r2.a((com.applovin.impl.r2) this.target, (Context) this.argument);
                return;
            default:
                com.inmobi.media.xi.d((com.inmobi.media.xi) this.target, (String) this.argument);
                return;
        }
    }
}
