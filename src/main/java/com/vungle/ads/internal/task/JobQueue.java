/*
 * Delays and dispatches jobs. scheduleJob stores a copy of each job with its due uptime in a
 * pending list. executeDueJobs hands every due entry to the executor as a JobRunnable and finds
 * the earliest remaining due time. A main-thread Handler posts timeoutRunnable, which holds the
 * queue only through a weak reference, for that time. Both methods are synchronized on the queue,
 * and nextRunTime remembers the last wake-up time that was computed.
 */
package com.vungle.ads.internal.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vungle.ads.internal.executor.JobExecutor;
import com.vungle.ads.internal.util.LogConfig;
import com.vungle.ads.internal.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import unnamed.NullChecks;

public final class JobQueue implements JobCallback {
    public final JobContext jobContext;
    public final Executor executor;
    public final JobRetryPolicy retryPolicy;
    /**
     * Copy-on-write, so removing entries while a loop iterates does not throw; each iterator walks
     * a snapshot.
     */
    public final CopyOnWriteArrayList pendingJobs;
    /**
     * Long.MAX_VALUE means no wake-up time is set.
     */
    public long nextRunTime;
    public final TimeoutRunnable timeoutRunnable;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JobQueue(JobContext jobContext, JobExecutor jobExecutor, DefaultJobRetryPolicy jobRetryPolicy) {
        jobContext.getClass();
        jobExecutor.getClass();
        this.jobContext = jobContext;
        this.executor = jobExecutor;
        this.retryPolicy = jobRetryPolicy;
        this.nextRunTime = Long.MAX_VALUE;
        this.pendingJobs = new CopyOnWriteArrayList();
        this.timeoutRunnable = new TimeoutRunnable(new WeakReference(this));
    }

    public final synchronized void scheduleJob(final Job job) {
        job.getClass();
        // The queue works on a copy of the job; a null copy means nothing is scheduled.
        final Job scheduled = job.copy();
        if (scheduled != null) {
            String scheduledTag = scheduled.getTag();
            long scheduledDelay = scheduled.getDelay();
            scheduled.markScheduled();
            // With updateCurrent set, every pending entry whose job tag equals the new tag is
            // dropped before the new entry is added.
            if (scheduled.isUpdateCurrent()) {
                Iterator iterator = this.pendingJobs.iterator();
                while(iterator.hasNext()) {
                    final PendingJob pendingJob = (PendingJob) iterator.next();
                    final Job pending = pendingJob.getJob();
                    if (NullChecks.areEqual(pending != null ? pending.getTag() : null, scheduledTag)) {
                        boolean logEnabled = LogConfig.enabled;
                        Logger.log(tag, "replacing pending job with new " + scheduledTag);
                        this.pendingJobs.remove(pendingJob);
                    }
                }
            }

            // Due time is current uptime plus the delay; for example, uptime 10000 ms with delay
            // 500 gives runAt 10500.
            this.pendingJobs.add(new PendingJob(SystemClock.uptimeMillis() + scheduledDelay, scheduled));
            // Run now so a zero-delay job is dispatched at once and the wake-up time is
            // recomputed.
            this.executeDueJobs();
        }

    }

    public final synchronized void executeDueJobs() {
        long now = SystemClock.uptimeMillis();
        long sleepingMin = Long.MAX_VALUE;
        Iterator iter = this.pendingJobs.iterator();
        while(iter.hasNext()) {
            PendingJob pendingJob = (PendingJob) iter.next();
            long sleepingUntil = pendingJob.runAt;
            // Not yet due: keep the earliest future runAt as the next wake-up candidate.
            if (now < sleepingUntil) {
                sleepingMin = Math.min(sleepingMin, sleepingUntil);
            } else {
                // Removed before dispatch so a later pass cannot run the same entry again.
                this.pendingJobs.remove(pendingJob);
                Job ready = pendingJob.job;
                if (ready != null) {
                    // The runnable gets this queue as its callback together with the retry policy.
                    this.executor.execute(new JobRunnable(ready, this.jobContext, this, this.retryPolicy));
                }
            }
        }

        // Reschedule the wake-up only when the earliest pending time changed
        if (sleepingMin != Long.MAX_VALUE && sleepingMin != this.nextRunTime) {
            // The old post is removed before posting the new time, so only one wake-up stays
            // queued. postAtTime uses the uptime clock, the same clock as runAt.
            Handler handler = mainHandler;
            handler.removeCallbacks((Runnable)this.timeoutRunnable);
            handler.postAtTime((Runnable)this.timeoutRunnable, tag, sleepingMin);
        }
        // Set even when no entry waits, in which case it becomes Long.MAX_VALUE.
        this.nextRunTime = sleepingMin;

    }

    public static final String tag;

    static {
        // Used both as the log tag and as the Handler token for the wake-up post.
        tag = "s";
    }

}
