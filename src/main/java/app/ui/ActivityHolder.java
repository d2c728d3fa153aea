/*
 * Tracks activity hosts on a static stack and delivers ActivityCallback instances to whichever
 * host is on top. runWhenReady schedules tryRunCallback on the main thread. That method looks up
 * the foreground host and then either runs the callback at once, defers it through SavedStateRetry
 * while fragment state is saved, or queues it. A later push drains the queue into the current top
 * host, also on the main thread. The stack and the queue are static and shared by every caller.
 */
package app.ui;

import app.host.ActivityHost;

import app.recycler.util.BgnUtils;
import app.recycler.util.BoundedQueue;
import app.recycler.util.Logger;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvano.core.BGNBaseActivity;
import com.syvano.core.BaseApplication;

import java.util.Queue;
import java.util.Stack;

public class ActivityHolder {


    private static final Queue<ActivityCallback> pendingCallbacks = new BoundedQueue<>(100);
    private static final Stack<ActivityHost> activityStack = new Stack<>();
    private static final Object lock = new Object();



    public static void push(@NonNull ActivityHost activity) {
        // The contains check keeps each host on the stack at most once. Pushing a host already
        // present does not move it to the top, but pending callbacks still go to the current top.
        if (!activityStack.contains(activity)) {
            activityStack.push(activity);
        }

        notifyForeground();
    }

    private static void notifyForeground() {
        ActivityHost currentActivity = !activityStack.empty() ? activityStack.peek() : null;
        if (currentActivity != null) {
            BgnUtils.runOnMainThread(() -> flushPendingCallbacks(currentActivity));
        }
    }

    @Nullable
    public static ActivityHost getForegroundActivity(long timeout) {
        ActivityHost foreground = waitForForegroundActivity(timeout);

        if (foreground == null && BaseApplication.getInstance() != null) {
            BGNBaseActivity currentActivity = BaseApplication.getInstance().getCurrentActivity();
            if (currentActivity instanceof ActivityHost) {
                return (ActivityHost) currentActivity;
            }
        }

        return foreground;
    }

    @Nullable
    private static ActivityHost waitForForegroundActivity(long timeout) {
        // We cannot wait in the main thread.
        if (BgnUtils.isMainThread() || timeout < 100) {
            return !activityStack.empty() ? activityStack.peek() : null;
        }
        synchronized (lock) {
            long savedTime = SystemClock.elapsedRealtime();
            long startTime = savedTime;
            // With a timeout of 250, the stack is checked at about 0, 100 and 200 ms, and the loop
            // ends after the sleep that passes 250.
            while (startTime - savedTime < timeout) {
                ActivityHost currentFragment = !activityStack.empty() ? activityStack.peek() : null;
                if (currentFragment != null) {
                    return currentFragment;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logger.error("BGNActivityHolder", "Thread interrupted while getting foreground base activity.", BgnUtils.asException(e));
                }
                startTime = SystemClock.elapsedRealtime();
            }
        }

        // We failed to capture the activity that was supposed to be in focus.
        return null;
    }

    private static void dispatchCallback(ActivityHost activity, ActivityCallback callback) {
        callback.onActivityReady(activity);
    }

    private static void flushPendingCallbacks(@Nullable ActivityHost activity) {
        BgnUtils.consumeQueueSafe(pendingCallbacks, callback -> dispatchCallback(activity, callback));
    }

    private static void tryRunCallback(boolean waitForNonSavedState, ActivityCallback callback) {
        // When this runs on the main thread, the 2000 ms wait is skipped and only the immediate
        // stack or application lookup applies.
        ActivityHost activity = getForegroundActivity(2000);
        if (activity != null) {
            if (activity.hasActivity()) {
                if (waitForNonSavedState && activity.getActivity().getSupportFragmentManager().isStateSaved()) {
                    Logger.debug("BGNActivityHolder", "State is saved, waiting for it to be non-saved for 1 seconds. Class: " + activity);
                    Handler handler = new Handler();
                    handler.post(new SavedStateRetry(activity, callback, handler));
                } else {
                    callback.onActivityReady(activity);
                }
            } else {
                // A host without an attached activity counts as no host, and the callback waits
                // for the next push.
                pendingCallbacks.add(callback);
            }

        } else {
            pendingCallbacks.add(callback);
        }
    }

    public static void removeActivity(ActivityHost activity) {
        activityStack.remove(activity);
    }

    public static void runWhenReady(boolean waitForNonSavedState, @NonNull ActivityCallback callback) {
        BgnUtils.runOnMainThread(() -> tryRunCallback(waitForNonSavedState, callback));
    }

}
