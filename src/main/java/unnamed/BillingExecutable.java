/*
 * Abstract billing task run on some thread, with its bookkeeping kept in atomics and one shared id
 * set. run() records the calling thread, refuses a second concurrent entry and gives up after
 * three attempts; otherwise it calls the subclass's execute(). Afterwards signalDone and
 * markFinished reset the state flags and wake threads waiting on the task's monitor. Tasks are
 * equal when their ids match, and in debug mode toString can show the owner thread's live stack
 * and the stack where the task was created.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BillingExecutable implements Runnable {
    /**
     * Shared by every instance; the synchronized wrapper guards single calls, and removeId deletes
     * this task's id from it.
     */
    public static final Set<Integer> activeIds;
    public final int id;
    public final Throwable creationStack;
    /**
     * When true, signalDone does not finish the task and run() does not drop the id, so the id
     * leaves activeIds only through markFinished or finalize.
     */
    public final boolean keepAlive;
    /**
     * Incremented on each run() that passes the running check; once it exceeds 3 the task gives up
     * without executing.
     */
    public int retryCount = 0;
    /**
     * Thread currently inside run(), read by toString to dump that thread's stack.
     */
    public final AtomicReference<Thread> ownerThread = new AtomicReference<>(null);

    @NonNull
    public final AtomicBoolean running = new AtomicBoolean(false);
    @NonNull
    public final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Holds SystemClock.elapsedRealtime() from just before execute(), and 0 after markFinished.
     */
    @NonNull
    public final AtomicLong startTime = new AtomicLong(0L);
    @NonNull
    public final AtomicLong finishTime = new AtomicLong(0L);

    static {
        // The counter is created but never stored.
        new AtomicInteger(-1);
        activeIds = Collections.synchronizedSet(new HashSet<Integer>());
    }

    public BillingExecutable(int taskId) {
        // Delegates with keepAlive false, and captures a creation stack only in debug mode. The id
        // check runs after delegation, so a negative id throws only after the fields are already
        // set.
        this(taskId, false, GlobalState.instance.debug ? new Throwable() : null);

        if (taskId < 0) {
            throw new IllegalArgumentException("Id must be equal or greater than 0.");
        }
    }

    /**
     * Takes the id without any range check, unlike the one-argument constructor. In debug mode the
     * given Throwable becomes the cause of a new one, so both construction stacks are kept.
     */
    public BillingExecutable(int keepAliveId, boolean bypassRepetition, @Nullable Throwable creationStack) {
        this.creationStack = GlobalState.instance.debug ? new Throwable(creationStack) : null;
        id = keepAliveId;
        keepAlive = bypassRepetition;
    }

    public abstract void execute();

    /**
     * Non-keepAlive tasks are fully finished here. Both kinds then wake any thread blocked in
     * wait() on this object.
     */
    public final void signalDone() {
        if (!keepAlive) markFinished();

        synchronized (this) {
            notifyAll();
        }
    }

    public void onComplete() {}

    /**
     * completed is set, running and startTime are cleared, and waiters are woken. Only keepAlive
     * tasks release their id here, because run() releases it for the others.
     */
    public final void markFinished() {
        completed.compareAndSet(false, true);
        running.set(false);
        startTime.set(0L);
        if (keepAlive) removeId();
        synchronized (this) {
            notifyAll();
        }
    }

    public final void removeId() {
        // Negative ids, which only the three-argument constructor allows, are never looked up in
        // activeIds.
        if (id >= 0) {
            activeIds.remove(id);
        }

        finishTime.set(0L);
    }

    /**
     * Identity is the id alone, so two different tasks with the same id collapse into one entry in
     * hash-based collections.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BillingExecutable)) return false;

        BillingExecutable that = (BillingExecutable) o;

        return id == that.id;
    }

    @Override
    public final void finalize() throws Throwable {
        // Releases the id when the object is collected, in case no finish path removed it.
        removeId();
        super.finalize();
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final void run() {
        @NonNull final AtomicBoolean runLock = running;
        final boolean keepAlive = this.keepAlive;

        // Get the current thread.
        Thread currentThread = Thread.currentThread();
        // Stored first so that toString, called from another thread, can capture this thread's
        // stack while the task runs.
        ownerThread.set(currentThread);

        try {
            // Already running check - can't allow to be run twice.
            if (runLock.get()) {
                // A keepAlive task keeps running set after execute(), because signalDone does not
                // finish it. Its next run() therefore lands here and only clears the flags.
                markFinished();
                return;
            }

            retryCount++;
            completed.set(false);

            // Give up after three attempts.
            if (retryCount > 3) {
                signalDone();
                removeId();
                markFinished();
                return;
            }

            // Safe protected area, begin execution.
            runLock.set(true);
            startTime.set(SystemClock.elapsedRealtime());

            try {
                execute();
            } catch (Exception e) {
                if (GlobalState.instance.debug) {
                    AppLog.error("BGNPurchasesManager", "Error while executing code.", GlobalState.wrapError(e));
                }
            } finally {
                signalDone();
                if (!keepAlive) {
                    removeId();
                }
            }
        } finally {
            // Cleared only when it still points at this thread, so a thread that has since entered
            // run() is not erased.
            if (ownerThread.get() == Thread.currentThread()) {
                ownerThread.set(null);
            }
        }
    }

    @NonNull
    @Override
    public final String toString() {
        String internalState = "null";

        // The live thread stack is gathered only in debug mode. Otherwise threadStack shows the
        // literal text "null".
        if (GlobalState.instance.debug) {
            Thread ownerThread = this.ownerThread.get();

            if (ownerThread != null) {
                StackTraceElement[] stackTrace = ownerThread.getStackTrace();
                Throwable throwable = new Throwable();
                throwable.setStackTrace(stackTrace);
                internalState = Log.getStackTraceString(throwable);
            }
        }

        return "Executable{" +
                "name=" + getName(id) +
                ",threadStack=" + internalState +
                ",creationStack=" + Log.getStackTraceString(creationStack) +
                '}';
    }

    private String getName(int actionId) {
        // Ids 0 to 10 map to billing operation labels; any other id, including negatives, prints
        // as normal_task.
        switch (actionId) {
            case 0: return "sku_details";
            case 1: return "query_purchases";
            case 2: return "fetch_skus";
            case 3: return "buy";
            case 4: return "query_purchase_history";
            case 5: return "track_subscriptions";
            case 6: return "initialize";
            case 7: return "reinitialize";
            case 8: return "ensure_subscription_state";
            case 9: return "ensure_free_premium_ended";
            case 10: return "ensure_billing_client";
            default: return "normal_task";
        }
    }
}
