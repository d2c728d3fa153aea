/*
 * Applies the third-party switch on a background thread. Enabling brings up each registered SDK,
 * starts Flurry, then replays a copy of pendingTasks while holding queueLock with queueDraining
 * set, and finally wakes threads waiting on initLock. Disabling turns each SDK off through
 * changeComponentState.
 */
package com.syvano.analytics;

import static com.syvano.analytics.BgnAnalytics.INSTANCE;

import app.recycler.util.BgnUtils;

import android.app.Application;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class InitTask implements Runnable {
    final boolean enabled;
    final Application application;

    InitTask(boolean enabled, Application application) {
        this.enabled = enabled;
        this.application = application;
    }

    /**
     * Starts Flurry once per process through flurryStarted; with an empty key, FLURRY_ANALYTICS is
     * unregistered so isComponentActive reports it inactive. The UserIdTask listener sets Flurry's
     * user ID once Flurry is ready.
     */
    private void startFlurry(Application application) {
        if (!INSTANCE.flurryStarted && !TextUtils.isEmpty(INSTANCE.flurryApiKey)) {
            new FlurryAgent.Builder()
                    .withLogEnabled(BgnUtils.isDebuggable())
                    .withLogLevel(BgnUtils.isDebuggable() ? android.util.Log.VERBOSE : android.util.Log.ASSERT)
                    .withListener(new UserIdTask(InitTask.this, application))
                    .build(application, INSTANCE.flurryApiKey);

            INSTANCE.flurryStarted = true;
        } else if (TextUtils.isEmpty(INSTANCE.flurryApiKey)) {
            INSTANCE.typeQueues.remove(AnalyticsComponentType.FLURRY_ANALYTICS);
        }
    }

    /**
     * Clearing flurryStarted lets a later enable start a new session.
     */
    private static void stopFlurry() {
        if (INSTANCE.flurryStarted) {
            try {
                FlurryAgent.onEndSession(null);
            } catch (Exception e) {
                // Ignore, no need to fail here
            }
            INSTANCE.flurryStarted = false;
        }
    }

    @Override
    public void run() {
        if (enabled) {
            // Facebook failures are rethrown through throwAsync, while the other SDK setups below
            // ignore theirs; each has its own try so one failure does not stop the rest.
            try {
                BgnAnalytics.initFacebook(application);
            } catch (Exception e) {
                BgnUtils.throwAsync(e);
            }
            try {
                BgnAnalytics.initFirebaseAnalytics(application);
            } catch (Exception ignored) {
            }

            try {
                BgnAnalytics.initMessaging(application);
            } catch (Exception ignored) {
            }

            try {
                BgnAnalytics.initCrashlytics(application);
            } catch (Exception ignored) {
            }

            BgnAnalytics.changeComponentState(AnalyticsComponentType.FLURRY_ANALYTICS, true, () -> startFlurry(application));

            // From here until the flag is cleared, runWhenReady on other threads waits rather than
            // sending ahead of the replayed tasks.
            synchronized (INSTANCE.initLock) {
                INSTANCE.queueDraining = true;
            }

            Queue<Runnable> queueClone;
            synchronized (INSTANCE.pendingTasks) {
                // The replay works on a copy so tasks that enqueue during the replay do not change
                // the queue being consumed; the original is cleared after the replay.
                queueClone = new LinkedBlockingQueue<>(INSTANCE.pendingTasks);
            }

            // Holding queueLock lets runWhenReady, when called from a replayed task, run inline
            // instead of waiting for this replay.
            synchronized (INSTANCE.queueLock) {
                BgnUtils.consumeQueueSafe(queueClone, Runnable::run);
            }

            INSTANCE.pendingTasks.clear();

            // notifyAll wakes waitForInit threads that are blocked for up to 10000 ms.
            synchronized (INSTANCE.initLock) {
                INSTANCE.queueDraining = false;
                INSTANCE.initLock.notifyAll();
            }
        } else {
            BgnAnalytics.stopFacebook(application);
            BgnAnalytics.stopFirebaseAnalytics(application);
            BgnAnalytics.stopMessaging(application);
            BgnAnalytics.stopCrashlytics(application);
            BgnAnalytics.changeComponentState(AnalyticsComponentType.FLURRY_ANALYTICS, false, () -> stopFlurry());
        }
    }
}
