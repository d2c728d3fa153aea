/*
 * Each registered SDK component gets a flag that is true only when the task was asked to turn SDKs
 * on and ComponentChecks also allows that component, and the flag is handed to
 * Analytics.runForComponent together with the work that applies it. When turning on, the task then
 * drains the shared event queue under initLock and releases callers waiting on sdkLock for
 * pendingSdkInit to clear. flurryApiKey and flurryStarted are static, so they carry over between
 * tasks. When turning off, the event queue is left as it is and pendingSdkInit is not touched.
 */
package com.syvano.analytics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import app.async.FacebookHelper;
import unnamed.GlobalState;
import unnamed.LogUtil;

/**
 * Applies Analytics.setThirdPartySdksActive: switches each registered component on (where the
 * app allows it) or off and, when turning on, sends everything that waited in the event queue.
 */
final class SdkStateTask implements Runnable {
    private static final String TAG = "BGNAnalytics";

    // Set by InitializeTask.
    static volatile String flurryApiKey = "";
    /**
     * Keeps the Flurry agent from being built twice. It is cleared when Flurry is switched off, so
     * a later switch-on builds the agent again.
     */
    static boolean flurryStarted = false;

    final Application application;
    final boolean active;

    SdkStateTask(Application application, boolean active) {
        this.application = application;
        this.active = active;
    }

    /**
     * Both parts must hold. With active false every component is switched off, whatever the app
     * allows.
     */
    private boolean on(AnalyticsComponentType type) {
        return active && ComponentChecks.isSdkAllowed(application, type);
    }

    @Override
    public void run() {
        // Each flag is held in a final local, so the work sees the value worked out here even if
        // it runs later.
        final boolean analyticsOn = on(AnalyticsComponentType.FIREBASE_ANALYTICS);
        Analytics.runForComponent(AnalyticsComponentType.FIREBASE_ANALYTICS, analyticsOn, () -> {
            FirebaseApp.initializeApp(application);
            FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(analyticsOn);
        });

        final boolean messagingOn = on(AnalyticsComponentType.FIREBASE_MESSAGING);
        Analytics.runForComponent(AnalyticsComponentType.FIREBASE_MESSAGING, messagingOn,
                () -> FirebaseMessaging.getInstance().setAutoInitEnabled(messagingOn));

        final boolean crashlyticsOn = on(AnalyticsComponentType.CRASHLYTICS);
        Analytics.runForComponent(AnalyticsComponentType.CRASHLYTICS, crashlyticsOn,
                () -> FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashlyticsOn));

        final boolean flurryOn = on(AnalyticsComponentType.FLURRY_ANALYTICS);
        Analytics.runForComponent(AnalyticsComponentType.FLURRY_ANALYTICS, flurryOn, () -> {
            // With an empty key nothing is built and flurryStarted stays false, so a later task
            // can still start Flurry once InitializeTask has set the key.
            if (flurryOn && !flurryStarted && !TextUtils.isEmpty(flurryApiKey)) {
                new FlurryAgent.Builder()
                        .withLogEnabled(GlobalState.instance.debug)
                        .withLogLevel(GlobalState.instance.debug ? Log.VERBOSE : Log.ASSERT)
                        .build(application, flurryApiKey);
                flurryStarted = true;
            } else if (!flurryOn) {
                flurryStarted = false;
            }
        });

        final boolean facebookOn = on(AnalyticsComponentType.FACEBOOK_ANALYTICS);
        Analytics.runForComponent(AnalyticsComponentType.FACEBOOK_ANALYTICS, facebookOn, () -> {
            FacebookHelper.setAutoInitEnabled(facebookOn);
            FacebookHelper.setAutoLogAppEventsEnabled(facebookOn);
            if (facebookOn) {
                // The Facebook SDK is initialized only on switch-on. Switching off only clears the
                // auto-init and auto-log settings.
                FacebookHelper.initialize(application, FacebookHelper::fullyInitialize);
            }
        });

        if (active) {
            Analytics analytics = Analytics.instance;
            // Holding initLock makes events dispatched meanwhile from this thread run inline.
            synchronized (analytics.initLock) {
                List<Runnable> queued;
                // The queue is copied and cleared under its own lock, then run outside that lock.
                // Other threads can add events while the copy runs without waiting for it.
                synchronized (analytics.eventQueue) {
                    queued = new ArrayList<>(analytics.eventQueue);
                    analytics.eventQueue.clear();
                }
                for (Runnable task : queued) {
                    try {
                        task.run();
                    } catch (Exception e) {
                        // A failing task is logged and the loop goes on, so one bad event does not
                        // block the rest.
                        LogUtil.logWithStackTrace(TAG, "Queued analytics task failed.", e);
                    }
                }
            }
            synchronized (analytics.sdkLock) {
                // Cleared only after the queue has been drained. notifyAll wakes every thread
                // waiting on sdkLock, not just one.
                analytics.pendingSdkInit = false;
                analytics.sdkLock.notifyAll();
            }
        }
    }
}
