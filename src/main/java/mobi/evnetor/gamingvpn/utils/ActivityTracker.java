/*
 * Keeps a process-wide count of live activities through Application lifecycle callbacks, and tells
 * a listener when the first one is created and when the last one is destroyed. getInstance hands
 * out one shared tracker. register must run before callbacks arrive, and finishAllActivities does
 * nothing until it has. Only creation and destruction are observed, so the count reflects
 * activities alive in memory rather than visible ones. DummyActivity is left out of everything,
 * and the set of BGNBaseActivity instances backs finishAllActivities and hasActivityOfType.
 */
package mobi.evnetor.gamingvpn.utils;

import app.recycler.util.Optional;
import common.StringHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvano.core.BGNBaseActivity;

import java.util.HashSet;

import mobi.evnetor.gamingvpn.ui.DummyActivity;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

import org.jetbrains.annotations.NotNull;

public class ActivityTracker {
    private static ActivityTracker instance;
    private Listener listener;
    /**
     * True between the first counted creation and the moment the count returns to zero; while it
     * is true, onFirstActivityCreated cannot fire again.
     */
    private boolean foreground;
    private boolean registered = false;
    private int activityCount = 0;

    private final HashSet<BGNBaseActivity> activities = new HashSet<>();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull @NotNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (activity instanceof DummyActivity)
                return;
            // The first-created notification is skipped when the first activity is a
            // ConnectingActivity started with the service caller extra, yet foreground still turns
            // true, so a later activity does not trigger it either.
            if (!foreground) {
                if (!isCalledFromService(activity) && listener != null) {
                    listener.onFirstActivityCreated();
                }
                foreground = true;
            }
            activityCount++;

            if (activity instanceof BGNBaseActivity) {
                activities.remove(activity);
                activities.add((BGNBaseActivity) activity);
            }
        }

        @Override
        public void onActivityStarted(@NonNull @NotNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull @NotNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull @NotNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull @NotNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull @NotNull Activity activity, @NonNull @NotNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull @NotNull Activity activity) {
            if (activity instanceof DummyActivity)
                return;
            // Kept from going below zero, which covers activities that were created before
            // register ran and are destroyed after it.
            if (activityCount > 0)
                activityCount--;

            if (activity instanceof BGNBaseActivity) {
                activities.remove(activity);
            }

            // Reaching zero fires onLastActivityDestroyed and resets foreground, so the next
            // created activity counts as first again.
            if (activityCount == 0) {
                if (listener != null) {
                    listener.onLastActivityDestroyed();
                }
                foreground = false;
            }
        }
    };

    /**
     * Lazily creates the single shared tracker on the first call.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * True only for a ConnectingActivity whose intent carries "calledFromService" under the
     * "extraCaller" key; a missing intent falls back to an empty string, which does not match.
     */
    private boolean isCalledFromService(Activity activity) {
        return  (activity instanceof ConnectingActivity)
                && StringHelper.isEqual((String) Optional.ofNullable(activity.getIntent())
                .map(ActivityTracker::getCallerExtra)
                .orElse(""), "calledFromService");
    }

    private static String getCallerExtra(Intent intent) {
        return intent.getStringExtra("extraCaller");
    }

    public void finishAllActivities() {
        if (!registered) return;
        // Finishes every tracked activity that is not already finishing, together with its task;
        // entries leave the set only later, as each destruction callback arrives.
        for (BGNBaseActivity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finishAndRemoveTask();
            }
        }
    }

    /**
     * Registers the callbacks with the application only once, however often it is called, and
     * returns the tracker for chaining.
     */
    public ActivityTracker register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            registered = true;
        }
        return this;
    }

    /**
     * Uses isInstance, so subclasses of type also match; activities that do not extend
     * BGNBaseActivity are never tracked and so never found.
     */
    public boolean hasActivityOfType(Class<?> type) {
        for (BGNBaseActivity activity : activities) {
            if (type.isInstance(activity)) return true;
        }

        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onFirstActivityCreated();

        void onLastActivityDestroyed();
    }
}
