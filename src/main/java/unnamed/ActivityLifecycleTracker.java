/*
 * Feeds activity lifecycle events into PurchasesManager's shared static state. Activities that opt
 * in through BillingAware get preferences set up on create, start and resume, and are counted by
 * class name in startedActivities from start until stop or destroy. Each AppCompatActivity carries
 * PurchasesManager.fragmentCallbacks, so its fragments are tracked the same way. PurchasesListener
 * activities sit in pendingWorkers from start until destroy. When the last billing-aware activity
 * is destroyed with no active screens left, the purchase flags are reset, and create, start,
 * resume, pause and stop also offer the application to setApplication.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.host.ActivityHost;
import app.ui.ActivityHolder;

import java.util.Set;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (PurchasesManager.isBillingAware(activity)) {
            PurchasesManager.initPreferences(activity.getApplication());
        }

        // Unregistering first keeps the callbacks from being added twice to one fragment manager,
        // and the true flag makes them recursive, so nested child fragments are reported as well.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(PurchasesManager.fragmentCallbacks);
            ((AppCompatActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(PurchasesManager.fragmentCallbacks, true);
        }

        PurchasesManager.setApplication(activity.getApplication());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (PurchasesManager.isBillingAware(activity)) {
            // Entries are class names, so two live instances of one class share a single entry,
            // and the first of them to stop removes it.
            PurchasesManager.startedActivities.add(activity.getClass().getName());
            PurchasesManager.initPreferences(activity.getApplication());
        }

        if (activity instanceof ActivityHost) {
            ActivityHolder.push((ActivityHost)activity);
        }

        if (activity instanceof PurchasesListener) {
            // pendingWorkers is a plain LinkedHashSet, and every access to it, here and in
            // PurchasesManager, locks on the set itself.
            synchronized (PurchasesManager.pendingWorkers) {
                PurchasesManager.pendingWorkers.add((PurchasesListener)activity);
            }

            PurchasesManager.notifyListeners();
            synchronized (PurchasesManager.lock) {
            }
        }

        PurchasesManager.setApplication(activity.getApplication());
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (PurchasesManager.isBillingAware(activity)) {
            PurchasesManager.initPreferences(activity.getApplication());
        }

        PurchasesManager.setApplication(activity.getApplication());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        PurchasesManager.setApplication(activity.getApplication());
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // A configuration change stops and recreates the activity, and skipping the removal then
        // keeps the class counted across the recreation.
        if (!activity.isChangingConfigurations() && PurchasesManager.isBillingAware(activity)) {
            PurchasesManager.startedActivities.remove(activity.getClass().getName());
        }

        PurchasesManager.setApplication(activity.getApplication());
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity instanceof PurchasesListener) {
            Set workers = PurchasesManager.pendingWorkers;
            if (workers != null) {
                synchronized (workers) {
                    workers.remove(activity);
                }
            }
        }

        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(PurchasesManager.fragmentCallbacks);
        }

        if (!activity.isChangingConfigurations() && PurchasesManager.isBillingAware(activity)) {
            PurchasesManager.startedActivities.remove(activity.getClass().getName());
        }

        // The reset runs only when no billing-aware activity is still started and hasActiveScreens
        // finds neither a pending worker nor a connected Connection. It clears ignorePurchasesFile
        // and returns lastStatus to UNKNOWN, so the next manageSubscriptionStatus call counts as a
        // change.
        if (PurchasesManager.isBillingAware(activity) && PurchasesManager.startedActivities.size() == 0 && !PurchasesManager.hasActiveScreens()) {
            PurchasesManager.getBillingManager();
            PurchasesManager.ignorePurchasesFile = false;
            PurchasesManager.lastStatus = SubscriptionState2.UNKNOWN;
            AppLog.prepareTag("BGNPurchasesManager");
            synchronized (PurchasesManager.lock) {
            }
        }

    }
}
