/*
 * Serves as the application base class. It records whether the app was updated since the last
 * stored version, initializes libraries and SDKs during startup, keeps the current activity
 * through an ActivityTracker, and routes SharedPreferences lookups and activity launches through
 * wrappers and interceptors. Startup runs in two stages. First, attachBaseContext records version
 * info off the main thread, calls initLibraries and wraps the base context. Then onCreate
 * publishes the singleton and runs initSdks, which registers the tracker and defers
 * cross-promotion until analytics is initialized. Registered ResultInterceptors can swallow any
 * startActivity or startActivities call before it reaches the platform.
 */
package com.syvano.core;

import bootstrap.ContextInitializer;
import com.syvano.analytics.Analytics;

import app.debugpanel.DebugPanel;
import app.debugpanel.DebugPrefs;

import app.prefs.ActivityProvider;
import app.prefs.ActivityStateChecker;
import app.prefs.MultiProcessBroadcastSender;
import app.prefs.SharedPreferencesWrapper;

import model.PromotionRecord;

import setup.SetupInitializer;

import startup.StartupInitializer;

import app.recycler.util.BgnUtils;

import com.syvano.analytics.BgnAnalytics;
import com.syvano.core.provider.CrossPromotionManager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base Application class which tracks the current activity, the app version
 * and activity start interceptors.
 */
public abstract class BaseApplication extends Application implements
        ActivityStateChecker, FeatureToggle, ActivityProvider, EventCallback {
    /**
     * Set in onCreate after super.onCreate, so getInstance returns null before that point.
     */
    private static BaseApplication instance;
    /**
     * Assigned in attachBaseContext from isDebugBuild, which runs before onCreate.
     */
    private static boolean debugMode;
    private BgnUtils.Consumer<String> languageCallback;

    private String cachedSuffix = "";

    /**
     * Holds tasks queued by runWhenReady. runPendingTasks drains them on the main thread after
     * initLibraries posts it to mainHandler.
     */
    private final Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
    private final List<ProviderInfo> providers = new ArrayList<>();

    /**
     * Consulted on every startActivity and startActivities overload; removeActivityInterceptor
     * takes entries out.
     */
    private final List<ResultInterceptor> activityInterceptors = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ActivityTracker activityTracker = new ActivityTracker();

    /**
     * When true, getSharedPreferences skips all wrapping and returns the platform preferences;
     * initLibraries sets it to false.
     */
    private boolean bypassPrefs = false;
    /**
     * Written by recordVersionInfo on the thread chosen by BgnUtils.runOffMainThread.
     */
    private boolean appUpdated = false;

    private Boolean cachedFlag = null;

    /**
     * appUpdated becomes true only when the package was updated after install and the stored
     * version code is missing or differs from the current one. A fresh install has lastUpdateTime
     * equal to firstInstallTime, so the result is false. After an update from version 5 to 6 with
     * 5 stored, it is true. The current values are then written with commit, so the next launch
     * finds 6 and yields false. Any exception leaves appUpdated unchanged.
     */
    @SuppressWarnings("deprecation")
    private void recordVersionInfo(Context context) {
        try {
            // Record first install time, last update time and version code
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences versionPrefs = context.getSharedPreferences("version_preferences", Context.MODE_PRIVATE);
            int versionCode = info.versionCode;
            long firstInstallTime = info.firstInstallTime;
            long lastUpdateTime = info.lastUpdateTime;
            appUpdated = lastUpdateTime > firstInstallTime &&
                    (!versionPrefs.contains("version_code") || versionPrefs.getInt("version_code", 0) != versionCode);
            // Store the current version info synchronously.
            versionPrefs.edit()
                    .putInt("version_code", versionCode)
                    .putLong("first_install_time", firstInstallTime)
                    .putLong("last_update_time", lastUpdateTime).commit();
        } catch (Exception ignored) {}
    }

    /**
     * Lets the lambda in getSharedPreferences reach the platform implementation rather than this
     * final override, which would route the call back into the wrapper.
     */
    private SharedPreferences getRawSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    private void runPendingTasks() {
        BgnUtils.consumeQueueSafe(pendingTasks, Runnable::run);
    }

    public abstract String getProviderKey();

    public abstract boolean isDebugBuild();

    /**
     * Runs only when the install came from a promotion and analytics is active. The campaign
     * source for the target package is stored as the installed_from_app user property. Exceptions
     * are ignored, so a failed lookup does not propagate into startup.
     */
    private void logCrossPromotion(boolean installedFromPromotion, PromotionRecord record) {
        if (installedFromPromotion && BgnAnalytics.isAnalyticsActive()) {
            try {
                String appId = CrossPromotionManager.getCampaignSource(record.getTargetPackage());
                BgnAnalytics.setUserProperty(this, "installed_from_app", appId);
                Log.i("BGNApplication", "The application is installed with " + appId + " cross promotion.");
            } catch (Exception ignored) {}
        }
    }

    private void initCrossPromotion() {
        CrossPromotionManager.fetchTarget(this, this::logCrossPromotion);
    }

    /**
     * Runs once from onCreate. The activity tracker is registered here, so activity events before
     * this point are not recorded. The cross-promotion lookup waits until BgnAnalytics reports it
     * is initialized.
     */
    private void initSdks() {
        StartupInitializer.init(this);
        SharedPreferencesWrapper.init(this);
        MultiProcessBroadcastSender.init(this);
        SetupInitializer.init(this);

        BgnUtils.setWebViewDataDirectorySuffix(this);

        DebugPrefs.init(this);
        DebugPanel.init(this);

        registerActivityLifecycleCallbacks(activityTracker);

        BgnAnalytics.runWhenInitialized(this, this::initCrossPromotion);
    }

    private static boolean interceptArrayIntent(Intent intent, ResultInterceptor interceptor) {
        return interceptor.intercept(intent);
    }

    private static boolean interceptArrayIntentWithBundle(Intent intent, ResultInterceptor interceptor) {
        return interceptor.intercept(intent);
    }

    private static boolean interceptIntent(Intent intent, ResultInterceptor interceptor) {
        return interceptor.intercept(intent);
    }

    private static boolean interceptIntentWithBundle(Intent intent, ResultInterceptor interceptor) {
        return interceptor.intercept(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public static BaseApplication getInstance() {
        return instance;
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Remove a registered activity interceptor.
     *
     * @param interceptor the interceptor to remove.
     */
    public void removeActivityInterceptor(ResultInterceptor interceptor) {
        activityInterceptors.remove(interceptor);
    }

    /**
     * Wraps the base context with {@link LocaleContextHelper} before attaching it.
     *
     * @param base the base context. Set by {@link Application#attachBaseContext(Context)}.
     * @see LocaleContextHelper
     */
    @Override
    @SuppressLint("ApplySharedPref")
    protected void attachBaseContext(Context base) {
        // Version bookkeeping is handed to BgnUtils.runOffMainThread, so attaching the context
        // does not wait for the package lookup and preference write.
        BgnUtils.runOffMainThread(() -> recordVersionInfo(base));

        // Initialize any required libraries.
        initLibraries(base);

        // debugMode is assigned inline from isDebugBuild, and that same value is passed to
        // LocaleContextHelper.wrapContextIfEnabled. The flag is therefore set before the wrapped
        // context is attached.
        super.attachBaseContext(LocaleContextHelper.wrapContextIfEnabled(base,
                debugMode = isDebugBuild()));
    }

    @Override
    public void onEventRecorded(String eventName, boolean enabled, boolean userChoice) {
        Analytics.EventBuilder event = Analytics.newEventBuilder(this, eventName + "debug_property_changed");
        event.addParam(userChoice, "user_choice");
        event.log();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns the currently tracked activity.
     */
    @Override
    public AppCompatActivity getActivity() {
        return activityTracker.getCurrentActivity();
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        if (bypassPrefs)
            return super.getSharedPreferences(name, mode);

        // Requests with MODE_MULTI_PROCESS, or for the package's default preferences name, go
        // through SharedPreferencesWrapper.openPrefs with a supplier for the platform instance.
        // Every other name gets the platform instance wrapped directly.
        if ((mode & Context.MODE_MULTI_PROCESS) != 0 || SharedPreferencesWrapper.isDefaultPrefsName(
                getPackageName(), name)) return SharedPreferencesWrapper.openPrefs(this, name, () -> getRawSharedPreferences(name, mode));
        return SharedPreferencesWrapper.wrap(this, name, super.getSharedPreferences(name, mode), false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // isReady returns true, so initSdks runs here immediately rather than being queued.
        runWhenReady(this::initSdks);
    }

    /**
     * Runs a task as soon as the app is ready to run.
     *
     * @param runnable the task to run.
     * @see #isReady()
     */
    public final void runWhenReady(Runnable runnable) {
        // Because isReady returns true, the task runs synchronously on the caller's thread and
        // this path never adds to pendingTasks.
        if (isReady()) {
            runnable.run();
        } else {
            pendingTasks.offer(runnable);
        }
    }
    public final void setLanguageCallback(BGNBaseActivity activity, BgnUtils.Consumer<String> callback) {
        // Only one callback is held; a new call replaces the previous one. Releasing the given
        // activity clears it if it is still the held callback.
        languageCallback = callback;

        activity.addLifecycleCallbacks(new AbstractLifecycleCallbacks<BGNBaseActivity>() {
            @Override
            public void onRelease(@NonNull BGNBaseActivity host) {
                if (languageCallback == callback) languageCallback = null;
            }
        });
    }

    @Override
    public void startActivities(Intent[] intents) {
        // If any intent in the array is intercepted, the whole batch is dropped. For example, with
        // intents A and B where only B is intercepted, neither is started.
        for (Intent intent: intents) {
            if (BgnUtils.anyMatchSafe(activityInterceptors,
                    interceptor -> interceptArrayIntent(intent, interceptor))) return;
        }

        super.startActivities(intents);
    }

    /**
     * Override the default {@link Application#startActivity(Intent)} behavior, so
     * activity interceptors can be run.
     *
     * @param intent The intent to start the activity with.
     */
    @Override
    public void startActivity(Intent intent) {
        // When the interceptor check reports a match, the launch is consumed and the platform
        // startActivity is not called.
        if (BgnUtils.anyMatchSafe(activityInterceptors, interceptor -> interceptIntent(intent, interceptor))) return;
        super.startActivity(intent);
    }

    @Nullable
    public final BGNBaseActivity getCurrentActivity() {
        return activityTracker.getCurrentActivity();
    }

    /**
     * Method invoked upon {@link #attachBaseContext(Context)}, before the base context is wrapped.
     * Initializes required libraries and schedules the pending tasks on the main thread.
     *
     * @param base The base context passed to {@link #attachBaseContext(Context)}.
     */
    public final void initLibraries(Context base) {
        ContextInitializer.init(base);

        bypassPrefs = false;
        // Posting instead of running directly defers queued tasks until the main looper handles
        // the message, after attachBaseContext and the current main-thread work have returned.
        mainHandler.post(this::runPendingTasks);
    }

    /**
     * Checks if the application is ready to run.
     *
     * @return always {@code true}.
     */
    public final boolean isReady() {
        return true;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Same interceptor check as startActivity(Intent), with options passed through only when
        // nothing intercepts.
        if (BgnUtils.anyMatchSafe(activityInterceptors, interceptor -> interceptIntentWithBundle(intent, interceptor))) return;
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Same all-or-nothing rule as the overload without options: one intercepted intent cancels
        // the entire array.
        for (Intent intent: intents) {
            if (BgnUtils.anyMatchSafe(activityInterceptors,
                    interceptor -> interceptArrayIntentWithBundle(intent, interceptor))) return;
        }

        super.startActivities(intents, options);
    }
}
