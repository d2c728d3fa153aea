/*
 * Polls a FragmentActivity every 300 ms, for about a minute, until ActivityCheck.isReady accepts
 * it, then starts the target class with FLAG_ACTIVITY_CLEAR_TOP; run blocks its calling thread
 * while waiting.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public final class ActivityLauncher implements Runnable {
    public final FragmentActivity activity;
    public final Class<?> targetClass;
    /**
     * Never reset, so running the same instance again continues the used-up wait instead of
     * restarting it.
     */
    public int elapsedMs = 0;

    public ActivityLauncher(FragmentActivity activity, Class<?> targetClass) {
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public final void run() {
        // Checks happen at 0, 300, … 60000 ms: at most 201 attempts, then it gives up silently.
        while (elapsedMs <= 60_000) {
            Activity activity = this.activity;
            if (ActivityCheck.isReady(activity)) {
                activity.startActivity(
                    new Intent(activity, targetClass).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                );
                return;
            }
            // A finishing or destroyed activity cannot be launched from, so stop waiting.
            if (activity.isFinishing() || activity.isDestroyed()) break;
            try {
                Thread.sleep(300);
                elapsedMs += 300;
            } catch (InterruptedException e) {
                // An interrupt ends the wait without launching.
                break;
            }
        }
    }
}
