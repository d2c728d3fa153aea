/*
 * Runs as a WorkManager periodic job that waits for the billing flow in PurchasesManager to finish
 * acknowledging pending subscriptions. doWork adds the worker to PurchasesManager.cachedSkus,
 * registers it as a PurchasesListener, then blocks on mLock for up to a timeout. The listener
 * callbacks record errors, and onAllAcknowledgementsFinished sets success when none was recorded
 * and wakes the wait. After the wait the worker unregisters itself and returns Success, or Retry
 * so WorkManager applies the backoff. enqueueWorker builds and enqueues the unique periodic
 * request, while scheduleWorker first checks the app's providers and a marker file, then posts
 * ScheduleWorkerTask.
 */
package com.syvano.purchases;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.startup.InitializationProvider;
import androidx.work.BackoffPolicy;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvano.analytics.Analytics;
import com.syvano.analytics.ErrorReporter;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.SharedPreferencesWrapper;
import unnamed.AppLog;
import unnamed.GlobalState;
import unnamed.PurchasesListener;
import unnamed.PurchasesManager;
import unnamed.ScheduleWorkerTask;
import unnamed.SubscriptionState2;
import unnamed.SubscriptionStatus;

@Keep
public class BGNPendingSubscriptionWorker extends Worker implements PurchasesListener {
    /**
     * Name passed to enqueueUniquePeriodicWork, so only one periodic chain exists under it;
     * release builds keep an existing chain, debug mode replaces it.
     */
    public static final String UNIQUE_WORK_NAME = "BGNPendingSubscriptionWorker";

    private static final String TAG = "BGNPendingSubWorker";
    /**
     * Default-preferences flag that doWork sets once it has logged its first execute event. Both
     * analytics events are logged only while it is false, except in debug mode, where the schedule
     * event is logged on every call.
     */
    private static final String WORKER_EVENT_RECORDED = "worker_event_recorded";
    /**
     * Upper bound for the wait in doWork on non-debuggable builds, 300000 ms.
     */
    private static final long LOCK_WAIT_TIME = 5 * 60 * 1000L; // 5 minutes.
    /**
     * Repeat interval, in hours, of the release periodic request.
     */
    private static final long WAIT_TIME = 3; // 3 hours.
    /**
     * Used as the debug repeat interval in minutes and as the linear backoff, in minutes for
     * release and in seconds for debug.
     */
    private static final long RETRY_WORKER_TIME = 15; // 15 minutes.

    /**
     * Wait bound of 60000 ms, chosen by the FLAG_DEBUGGABLE bit of the application info rather
     * than by GlobalState debug mode.
     */
    private static final long LOCK_WAIT_TIME_DEBUG = 60 * 1000L; // 1 minute.
    private static final long WAIT_TIME_DEBUG = 15; // 15 seconds.

    /**
     * Monitor the worker thread waits on in doWork; onAllAcknowledgementsFinished notifies it.
     */
    private final Object mLock = new Object();
    /**
     * Set true only by onAllAcknowledgementsFinished when no error was recorded, and reset at the
     * start of doWork and by markAsFailed. It decides between Success and Retry.
     */
    private final AtomicBoolean isSuccessfullyCompleted = new AtomicBoolean(false);

    /**
     * Set by onError or markAsFailed; once true, onAllAcknowledgementsFinished no longer reports
     * success.
     */
    private boolean isAnyFailedToVerify = false;
    /**
     * Set only by markAsFailed after a timed-out wait. Each callback that does work returns early
     * once it is true, so late events cannot change the result.
     */
    private boolean isFailed = false;


    public BGNPendingSubscriptionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Unregisters this worker from PurchasesManager.pendingWorkers, listenAllWorkers and
     * cachedSkus, each under that collection's own monitor. Because isRemoveAllInstances returns
     * false, only this instance is removed. The iterator branches would remove every instance of
     * this class and stop silently on a ConcurrentModificationException.
     */
    private void clearResources() {
        synchronized (PurchasesManager.pendingWorkers) {
            if (!isRemoveAllInstances()) {
                PurchasesManager.pendingWorkers.remove(this);
            } else {
                try {
                    Iterator<PurchasesListener> iterator = PurchasesManager.pendingWorkers.iterator();

                    while (iterator.hasNext()) {
                        PurchasesListener purchasesListener = iterator.next();

                        if (getClass().isInstance(purchasesListener)) {
                            iterator.remove();
                        }
                    }
                } catch (ConcurrentModificationException ignored) {
                }
            }
        }

        synchronized (PurchasesManager.listenAllWorkers) {
            if (!isRemoveAllInstances()) {
                PurchasesManager.listenAllWorkers.remove(this);
            } else {
                try {
                    Iterator<PurchasesListener> iterator = PurchasesManager.listenAllWorkers.iterator();

                    while (iterator.hasNext()) {
                        PurchasesListener purchasesListener = iterator.next();

                        if (getClass().isInstance(purchasesListener)) {
                            iterator.remove();
                        }
                    }
                } catch (ConcurrentModificationException ignored) {
                }
            }
        }

        synchronized (PurchasesManager.cachedSkus) {
            PurchasesManager.cachedSkus.remove(this);
        }

        // With no screens active, the shared billing state is reset; the empty synchronized block
        // first waits for any thread holding PurchasesManager.lock to release it.
        if (!PurchasesManager.hasActiveScreens()) {
            PurchasesManager.getBillingManager();
            // Wait until the purchases manager releases its lock.
            synchronized (PurchasesManager.lock) {
            }

            // Reset the status of whether the purchases file will be ignored.
            PurchasesManager.ignorePurchasesFile = false;

            // Reset the billing flow status to unknown.
            PurchasesManager.lastStatus = SubscriptionState2.UNKNOWN;
            AppLog.log("BGNPurchasesManager");
        }
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and milliseconds, with hours wrapping at
     * 24. For example, 3723004 ms gives 1 hour, 3723004 / 60000 = 62 % 60 = 2 minutes, 3723 % 60 =
     * 3 seconds and 4 ms, so "01:02:03.004".
     */
    private String getFormattedElapsedTime(long time) {
        long hours = (time / (1000 * 60 * 60)) % 24;
        long minutes = (time / (1000 * 60)) % 60;
        long seconds = (time / 1000) % 60;
        long ms = time % 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d.%03d", hours, minutes, seconds, ms);
    }

    /**
     * Both variants require a connected network and use linear backoff, which WorkManager applies
     * when doWork returns Retry. The debug period of 15 minutes is WorkManager's minimum periodic
     * interval.
     */
    private static PeriodicWorkRequest getRequest() {
        if (GlobalState.instance.debugMode) {
            // Debug: RETRY_WORKER_TIME in minutes with a 30 second initial delay, and the same value
            // in seconds as the linear backoff. Release: WAIT_TIME in hours, 3 minutes, and
            // RETRY_WORKER_TIME minutes.
            PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(BGNPendingSubscriptionWorker.class, RETRY_WORKER_TIME, TimeUnit.MINUTES)
                    .setInitialDelay(30, TimeUnit.SECONDS);
            // Require a network connection.
            builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
            return builder.setBackoffCriteria(BackoffPolicy.LINEAR, RETRY_WORKER_TIME, TimeUnit.SECONDS).build();
        } else {
            PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(BGNPendingSubscriptionWorker.class, WAIT_TIME, TimeUnit.HOURS)
                    .setInitialDelay(3, TimeUnit.MINUTES);
            // Require a network connection.
            builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
            return builder.setBackoffCriteria(BackoffPolicy.LINEAR, RETRY_WORKER_TIME, TimeUnit.MINUTES).build();
        }
    }

    /**
     * Initializes WorkManager with a default configuration and enqueues the periodic request.
     * WorkManager.initialize throws when WorkManager is already initialized; that exception is
     * ignored so repeated calls still reach getInstance. If getInstance fails, nothing is
     * scheduled.
     */
    public static void enqueueWorker(Context context) {
        // Initialize work manager.
        try {
            Configuration.Builder builder = new Configuration.Builder();
            WorkManager.initialize(context, builder.build());
        } catch (Exception ignored) {
        }
        @SuppressLint("RestrictedApi")
        WorkManager workManager;
        try {
            workManager = WorkManager.getInstance(context);
        } catch (Exception e) {
            return;
        }

        AppLog.info(TAG, "Scheduling pending subscription worker.");

        SharedPreferences prefs = SharedPreferencesWrapper.openDefault(context);
        GlobalState globalState = GlobalState.instance;
        if (globalState.debugMode) {
            if (!prefs.getBoolean(WORKER_EVENT_RECORDED, false))
                prefs.edit().remove(WORKER_EVENT_RECORDED).apply();
            Analytics.newEventBuilder(context, "pending_sub_worker_schedule").log();
        } else {
            if (!prefs.getBoolean(WORKER_EVENT_RECORDED, false)) {
                Analytics.newEventBuilder(context, "pending_sub_worker_schedule").log();
            }
        }
        // REPLACE makes each debug call restart the chain with the current request; KEEP leaves an
        // already enqueued chain and its timing untouched.
        ExistingPeriodicWorkPolicy existingWorkPolicy = globalState.debugMode ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP;
        workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, existingWorkPolicy, BGNPendingSubscriptionWorker.getRequest());
    }

    /**
     * Used after a timed-out wait. Clearing success and setting isFailed means a late
     * onAllAcknowledgementsFinished cannot turn this run into a Success.
     */
    private void markAsFailed() {
        isSuccessfullyCompleted.set(false);
        isAnyFailedToVerify = true;
        isFailed = true;
    }

    /**
     * Outside a test harness, looks for one of the app's own content providers whose class name is
     * contained in the InitializationProvider class name. If none is found and the marker file
     * workmanagerpreventsubprocess.txt is absent from the files directory, it logs and returns
     * without scheduling.
     */
    public static void scheduleWorker(@NonNull Context context) {
        if (context == null) {
            return;
        }
        if (!ActivityManager.isRunningInTestHarness()) {
            boolean hasRuntimeInit = false;
            String testRequestClassName = InitializationProvider.class.getName();
            try {
                List<ProviderInfo> providersList = context.getPackageManager().queryContentProviders(context.getPackageName(), android.os.Process.myUid(), 0);
                if (providersList != null) {
                    for (ProviderInfo provider : providersList) {
                        String providerClassName = provider.name;
                        if (testRequestClassName.contains(providerClassName)) {
                            hasRuntimeInit = true;
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
                // A failed provider query counts as found, so scheduling goes ahead.
                hasRuntimeInit = true;
            }

            if (!hasRuntimeInit) {
                // Starts true so that an error while checking the file also lets scheduling go
                // ahead.
                boolean preventFileExists = true;

                try {
                    File file = new File(context.getFilesDir(), "workmanagerpreventsubprocess.txt");
                    preventFileExists = file.exists();
                } catch (Throwable ignore) {
                }

                if (!preventFileExists) {
                    AppLog.log(TAG);
                    return;
                }
            }
        }

        // Scheduling itself is handed to ScheduleWorkerTask, posted through GlobalState.
        GlobalState.post(new ScheduleWorkerTask(context, 0), false);

    }

    @Override
    public boolean isListenAllChanges() {
        return false;
    }

    /**
     * False makes clearResources remove only this instance from the PurchasesManager collections.
     */
    @Override
    public boolean isRemoveAllInstances() {
        return false;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    @NonNull
    public Result doWork() {
        AppLog.info(TAG, "Executing subscription worker.");
        // Without an Application context the worker reports the problem, waits five seconds on
        // mLock and returns Failure instead of Retry.
        if (getApplicationContext() instanceof Application) {
            AppLog.log(TAG);
            isSuccessfullyCompleted.set(false);
            Application context = (Application) getApplicationContext();
            GlobalState.attach(context);

            // Paired with the removal in clearResources, which runs before each return of this
            // branch.
            synchronized (PurchasesManager.cachedSkus) {
                PurchasesManager.cachedSkus.add(this);
            }

            // Register self as a worker listener.
            PurchasesManager.registerWorker(this);

            // Wait until the purchases manager releases its lock.
            synchronized (PurchasesManager.lock) {
            }

            SharedPreferences prefs = SharedPreferencesWrapper.openDefault(context);
            if (!prefs.getBoolean(WORKER_EVENT_RECORDED, false)) {
                Analytics.newEventBuilder(context, "pending_sub_worker_execute").log();
                // commit writes synchronously, so the flag is stored before the worker starts
                // waiting.
                prefs.edit().putBoolean(WORKER_EVENT_RECORDED, true).commit();
            }

            long timeToWait;
            boolean debugBuild;
            try {
                debugBuild = (getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception ignored) {
                debugBuild = false;
            }

            timeToWait = debugBuild ? LOCK_WAIT_TIME_DEBUG : LOCK_WAIT_TIME;

            long start = SystemClock.elapsedRealtime();
            // The re-check under mLock pairs with onAllAcknowledgementsFinished, which notifies
            // while holding mLock. A success set before the lock is taken skips the wait, and one
            // set later is delivered by the notify after wait releases the lock.
            if (!isSuccessfullyCompleted.get()) {
                synchronized (mLock) {
                    if (!isSuccessfullyCompleted.get()) {
                        try {
                            mLock.wait(timeToWait);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early, so the run is usually shorter than
                            // the bound and ends as Retry unless success was already set.
                            AppLog.error(TAG, "Worker interrupted. Releasing connections and returning retry.", GlobalState.toThrowable(e));
                        }
                    }
                }
            }
            long duration = SystemClock.elapsedRealtime() - start;

            getFormattedElapsedTime(duration);
            AppLog.log(TAG);
            // Only a wait that ran the full bound counts as failure. For example, in a release
            // build with no notify, duration reaches 300000 ms, markAsFailed runs, and the result
            // is Retry, retried after the 15-minute linear backoff.
            if (duration >= timeToWait) {
                markAsFailed();
                AppLog.log(TAG);
            }

            clearResources();

            // An early wake-up without success also returns Retry, but without marking the worker
            // failed.
            if (isSuccessfullyCompleted.get()) {
                return new Result.Success();
            } else {
                return new Result.Retry();
            }
        } else {
            String reason = "Application context is not an instance of Application. " +
                    "Instead, class is < " + getApplicationContext().getClass() + ">. " +
                    "Subscription worker cannot work, returning failure.";
            AppLog.warn(TAG, reason);
            ErrorReporter.report(new IllegalArgumentException(reason));

            synchronized (mLock) {
                try {
                    mLock.wait(5000);
                } catch (InterruptedException e) {
                    AppLog.warn(TAG, "Worker interrupted.");
                }
            }
            return new Result.Failure();
        }
    }

    public void onAcknowledgementStarted(int totalNumPurchases) {
        if (isFailed) return;
        if (GlobalState.instance.debugMode) {
            AppLog.log(TAG);
        }
    }

    /**
     * This is the only place success is set. An earlier onError keeps it false, but the waiting
     * worker is still woken and then returns Retry.
     */
    public void onAllAcknowledgementsFinished() {
        if (isFailed) return;
        AppLog.log(TAG);
        if (!isAnyFailedToVerify) {
            isSuccessfullyCompleted.set(true);
        }
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    /**
     * Builds the event name from the message with spaces replaced by underscores, so "Item
     * unavailable" becomes "Error_worker_Item_unavailable"; without a message, the response code
     * is appended. Any error marks the run as not verified.
     */
    public void onError(@Nullable Purchase purchase, int responseCode, @Nullable String errorMessage, @Nullable Exception exception) {
        if (isFailed) return;
        boolean isDebugMode = GlobalState.instance.debugMode;
        AppLog.log(TAG);
        if (!TextUtils.isEmpty(errorMessage)) {
            Analytics.newEventBuilder(getApplicationContext(), "Error_worker_" + (errorMessage.replaceAll(" ", "_"))).log();
        } else {
            Analytics.newEventBuilder(getApplicationContext(), "Error while trying to acknowledge purchase. Code: " + responseCode).log();
        }
        isAnyFailedToVerify = true;
    }

    public void onPurchasesUpdated() {
        if (isFailed) return;
        PurchasesManager.isPremiumFree();
        AppLog.log(TAG);
        // The event name ends with the value returned by PurchasesManager.isPremiumFree().
        Analytics.newEventBuilder(getApplicationContext(), "purchase_updated_with_" + PurchasesManager.isPremiumFree()).log();
    }

    public void onPurchaseAcknowledged(@Nullable Purchase purchase) {
        if (isFailed) return;
        if (GlobalState.instance.debugMode) {
            String purchaseInfo = purchase != null ? purchase.toString() : "null";
        }
        AppLog.log(TAG);
        // The event name ends with the purchase's first SKU, or with nothing when the purchase is
        // null.
        Analytics.newEventBuilder(getApplicationContext(), "purchase_acknowledged_" + (purchase == null ? "" : purchase.getSkus().get(0))).log();
    }

    public void onPurchaseNotAcknowledged(@Nullable Purchase purchase) {
        if (isFailed) return;
        if (GlobalState.instance.debugMode) {
            String purchaseInfo = purchase != null ? purchase.toString() : "null";
        }
        AppLog.log(TAG);
    }

    public void onPurchaseVerified(@Nullable Purchase purchase) {
        if (isFailed) return;
        if (GlobalState.instance.debugMode) {
            String purchaseInfo = purchase != null ? purchase.toString() : "null";
        }
        AppLog.log(TAG);
        Analytics.newEventBuilder(getApplicationContext(), "purchase_verified_" + (purchase == null ? "" : purchase.getSkus().get(0))).log();
    }

    public void onPurchaseNotVerified(@Nullable Purchase purchase, @Nullable String reason) {
        if (isFailed) return;
        if (GlobalState.instance.debugMode) {
            String purchaseInfo = purchase != null ? purchase.toString() : "null";
        }
        AppLog.log(TAG);
    }

    @Override
    public boolean shouldInitializeBillingClient() {
        return true;
    }

    public void onPurchaseStateChanged(SubscriptionStatus list, SubscriptionStatus status) {
        // ignored
    }

    public void onNewPurchaseDetected() {
        // ignored
    }

    public void onPurchasesCheckFinished() {
        // ignored
    }

    public void onPurchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases) {
        // ignored
    }

    public void onPurchaseVerifyCallback(boolean isSuccess) {
        // ignored
    }

    @Override
    public void onPurchasesReady(List<SkuDetails> purchases) {
        if (isFailed) return;
        purchases.size();
        AppLog.log(TAG);
    }
}
