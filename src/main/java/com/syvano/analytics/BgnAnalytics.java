/*
 * Sends app analytics events and user properties to Firebase Analytics, Flurry and Facebook once
 * consent is given and third-party SDKs are switched on, and turns each SDK's collection on or
 * off. A Builder records which component types are enabled as the keys of typeQueues, and start()
 * calls initialize, which sets the event prefix and UTM source and then finishes Firebase setup,
 * the user ID and the retry queues on a background thread. EventBuilder gathers parameters; send()
 * either dispatches to the single-thread executor or parks the work in the bounded pendingTasks
 * queue, which InitTask later replays while holding queueLock. The singleton INSTANCE holds all
 * shared state, and its locks coordinate callers with that replay.
 */
package com.syvano.analytics;

import app.async.FacebookComponent;
import app.async.FacebookHelper;
import app.prefs.ActivityStateChecker;
import app.prefs.SharedPreferencesWrapper;
import app.recycler.util.AttemptLimiter;
import app.recycler.util.BgnUtils;
import app.recycler.util.BoundedList;
import app.recycler.util.BoundedQueue;
import app.recycler.util.Logger;
import app.recycler.util.ValueHolder;

import events.FacebookEvents;

import common.JsonSerializer;
import common.ProcessInitializer;

import unnamed.AppInitializer;
import unnamed.ConsentInterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BgnAnalytics {
    /**
     * Returns defaultValue for a null map or a missing key; a key present with a null value
     * returns null, not the default.
     */
    private static <T> T getMapValue(Map<String, T> map, String key, T defaultValue) {
        if (map == null) return defaultValue;
        if (!map.containsKey(key)) return defaultValue;
        return map.get(key);
    }

    /**
     * Builds one event. When enabled is false, addParam and send do nothing, so a builder that
     * failed setup can still be chained.
     */
    public static class EventBuilder {
        private String keyPrefix;
        private String eventKey;
        private Context appContext;
        private boolean enabled = true;
        /**
         * send hands this same list, not a copy, to the dispatch, so parameters added after send
         * can still reach an event that is waiting in a queue.
         */
        private List<EventParam> pendingParams = new ArrayList<>();

        /**
         * Null context with ignoreInitialize false disables the builder and leaves eventKey null.
         * Null context with ignoreInitialize true only trims the key. Otherwise the application
         * context is kept and the key is prefixed and then cut to 40 characters.
         */
        public EventBuilder(Context context, @Nullable Object originObject, boolean ignoreInitialize, String keyPrefix, String eventKey) {
            this.keyPrefix = keyPrefix;
            if (context == null) {
                if (!ignoreInitialize) {
                    Logger.error("BGNAnalytics", "Skipping all functions, BGNAnalytics is not initialized properly.");
                    enabled = false;
                } else {
                    this.appContext = null;
                    this.eventKey = trimEventKey(eventKey);
                }
            } else {
                this.appContext = context.getApplicationContext();
                this.eventKey = trimEventKey(applyKeyPrefix(eventKey));
            }
            // The raw argument is tested, so a null key that sanitizeKey already turned into ""
            // disables the builder here as well.
            if (TextUtils.isEmpty(eventKey)) {
                if (BgnUtils.isDebuggable()) {
                    Logger.error("BGNAnalytics", "Empty event key received in the app, dumping stack trace.", new Throwable());
                }
                enabled = false;
            }
        }

        /**
         * Debug-only guard. It throws only when the library is still uninitialized, the thread CPU
         * time reported by BgnUtils is over 10000 and the build is debuggable; a context that
         * reports no consent returns early, so nothing is thrown before consent.
         */
        private void checkContext(Context context) {
            if (context == null) {
                return;
            }

            // Unwraps to the application context so the consent check below looks at the
            // Application, which initialize requires to be an ActivityStateChecker.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }

            if (context instanceof ActivityStateChecker && !((ActivityStateChecker) context).isConsentGiven()) {
                // The context does not have consent, let's not throw an exception.
                return;
            }

            boolean isInitialized = isInitialized();
            if (!isInitialized && BgnUtils.getThreadCpuTime() > 10000 && BgnUtils.isDebuggable()) {
                throw new IllegalStateException("BGNAnalytics library is not initialized 10 seconds after consent is passed. It needs to be initialized in the application class.");
            }
        }

        /**
         * Applies the prefix and trim again before handing off to the executor. When prefixEvents
         * is true, applyKeyPrefix leaves an already prefixed key unchanged, so repeating it does
         * not double the prefix.
         */
        private static void logWhenReady(WeakReference<Context> contextRef, String key, List<EventParam> parameters) {
            key = applyKeyPrefix(key);
            key = trimEventKey(key);
            logEventAsync(contextRef, key, parameters);
        }

        /**
         * ready is true only while send is still running runWhenReady and false once send has
         * returned, so runAsync learns whether this dispatch happens inline or later from a queue.
         */
        private void dispatchEvent(
                ValueHolder<Boolean> ready, WeakReference<Context> contextRef,
                String key, List<EventParam> parameters) {
            if (!enabled) return;
            BgnUtils.runAsync(ready.getValue(), () -> logWhenReady(contextRef, key, parameters));
        }

        /**
         * Runs on a background thread. If another waitForInit is already marked running under the
         * same name, this call returns without running the task.
         */
        private void waitForInit(String key, Runnable runnable) {
            if (AttemptLimiter.isRunning("waitInitializeQueue")) {
                return;
            }

            synchronized (INSTANCE.initLock) {
                if (INSTANCE.queueDraining) {
                    // Wait for a certain amount of time for the queue to complete.
                    try {
                        // wait releases initLock; InitTask's notifyAll after the replay wakes this
                        // thread early, and otherwise it gives up after 10000 ms and continues.
                        INSTANCE.initLock.wait(10000);
                    } catch (InterruptedException e) {
                        // Doesn't matter, this is just here to stall the thread
                    }
                }
            }

            // The running mark brackets runWhenReady so that a nested call through postToMain and
            // waitForInit returns at the check above instead of stacking more waits.
            AttemptLimiter.markRunning("waitInitializeQueue");
            runWhenReady(key, runnable);
            AttemptLimiter.clearRunning("waitInitializeQueue");
        }

        /**
         * Without consent the task is parked in pendingTasks. With consent it runs now, unless
         * another thread is replaying the queue, in which case it moves to a background thread and
         * waits for the replay to end so it does not run ahead of older queued events.
         */
        private void runWhenReady(String key, Runnable runnable) {
            if (!hasConsent(appContext)) {
                enqueue(key, runnable);
                return;
            }

            boolean initQueueRunning;
            synchronized (INSTANCE.initLock) {
                initQueueRunning = INSTANCE.queueDraining;
            }

            // Holding queueLock means this call comes from a task inside InitTask's replay;
            // running inline there avoids waiting on a replay that this same thread is performing.
            if (Thread.holdsLock(INSTANCE.queueLock)) {
                runnable.run();
            } else if (initQueueRunning) {
                postToMain(key, runnable);
            } else {
                runnable.run();
            }
        }

        /**
         * Moves the waiting off the calling thread; waitForInit then blocks on initLock and
         * retries runWhenReady.
         */
        private void postToMain(String eventKey, Runnable runnable) {
            BgnUtils.runOffMainThread(() -> {
                waitForInit(eventKey, runnable);
            });
        }

        /**
         * Keys are sanitized before comparison, so addParam("screen name", "a") followed by
         * addParam("screen_name", "b") leaves one parameter, screen_name=b, in the position of the
         * first insertion.
         */
        @CheckResult(suggest = "#logEvent")
        public EventBuilder addParam(String key, Object value) {
            if (enabled) {
                for (EventParam param : pendingParams) {
                    if (sanitizeKey(key).equals(param.getKey())) {
                        param.setValue(value);
                        return this;
                    }
                }
                pendingParams.add(new EventParam(sanitizeKey(key), value));
            }
            return this;
        }

        /**
         * Copies the key, parameters and a weak context reference into locals for the lambda; the
         * weak reference means a queued event does not keep the context alive, and
         * logEventInternal checks for its loss.
         */
        public void send() {
            if (!enabled) return;
            checkContext(appContext);

            List<EventParam> parameters = pendingParams;
            WeakReference<Context> contextRef = new WeakReference<>(appContext);
            String key = eventKey;
            // Starts true so a dispatch that runs synchronously inside runWhenReady sees true; the
            // setValue(false) after the call marks any later run from a queue.
            ValueHolder<Boolean> ready = new ValueHolder<>(true);

            // The prefixed key passed here is used only for queue logging; the dispatch receives
            // the key stored in this builder.
            runWhenReady(applyKeyPrefix(key), () -> dispatchEvent(ready, contextRef, key, parameters));
            ready.setValue(false);
        }
    }

    /**
     * With prefix "app_" and prefixEvents true, "open" becomes "app_open" and "app_open" stays as
     * it is; a null key becomes "" and then gets the prefix. Before initialize the prefix is "",
     * which every key starts with, so nothing changes.
     */
    private static String applyKeyPrefix(String eventKey) {
        if (INSTANCE.prefixEvents) {
            eventKey = eventKey == null ? "" : eventKey;
            eventKey = !eventKey.startsWith(INSTANCE.eventKeyPrefix) ? INSTANCE.eventKeyPrefix + eventKey : eventKey;
        } else {
            // replaceFirst treats the prefix as a regular expression; with "app_" the key
            // "app_open" becomes "open".
            if (eventKey.startsWith(INSTANCE.eventKeyPrefix)) {
                eventKey = eventKey.replaceFirst(INSTANCE.eventKeyPrefix, "");
            }
        }
        return eventKey;
    }

    /**
     * ignoreInitialize is true, so a null context does not disable the event; a non-null context
     * still gets the global prefix applied in the constructor.
     */
    private static EventBuilder newBuilder(Context context, String eventKey) {
        return new EventBuilder(context, context, true, "", sanitizeKey(eventKey));
    }

    /**
     * Returns an empty map when the intent carries no "referrer" extra; otherwise the extra is
     * parsed as a URL query string.
     */
    private static Map<String, String> parseReferrer(Intent data) {
        Map<String, String> values = new LinkedHashMap<>();
        if (hasReferrer(data)) {
            String referrer = data.getStringExtra("referrer");
            values = parseQueryString(referrer);
        }
        return values;
    }

    /**
     * Single shared instance; every static method reads and writes its fields.
     */
    static final BgnAnalytics INSTANCE = new BgnAnalytics();

    private Application application;
    /**
     * One worker thread, so logEventAsync runs events one at a time in the order they were
     * submitted.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Tasks waiting for consent or for SDK activation; InitTask replays them. Built with a bound
     * of 100, and enqueueTask also trims to 100.
     */
    final Queue<Runnable> pendingTasks = new BoundedQueue<>(100);
    /**
     * Runnables keyed by event key; once an event with that key is sent, logEventInternal runs
     * them and removes them.
     */
    private final Map<String, List<Runnable>> pendingByKey = Collections.synchronizedMap(new HashMap<>());
    /**
     * History of sent events, built with a bound of 100.
     */
    private final List<AnalyticsEvent> sentEvents = Collections.synchronizedList(new BoundedList<>(100));
    private final List<EventListener> eventListeners = new ArrayList<>(0);
    private final List<EventListener> propertyListeners = new ArrayList<>(0);
    private BgnUtils.Supplier<String> userIdProvider = null;
    /**
     * Its keys double as the set of enabled component types for isComponentEnabled; its values
     * hold state changes that threw and will be retried by runQueuedTasks.
     */
    final Map<AnalyticsComponentType, Queue<Runnable>> typeQueues = new HashMap<>();
    /**
     * Last state applied without an exception for each type; a missing entry means none has been
     * applied yet.
     */
    private final Map<AnalyticsComponentType, Boolean> typeStates = Collections.synchronizedMap(new HashMap<>());
    /**
     * String form of each user property last sent, used to skip repeated sets of the same value.
     */
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Mirrors the persisted THIRD_PARTY_SDKS_ACTIVE flag and is read by isAnalyticsActive.
     */
    private final AtomicBoolean thirdPartyActive = new AtomicBoolean(false);
    private final AtomicBoolean consentPending = new AtomicBoolean(false);

    public String defaultValue = "";

    public boolean debugFlag = false;
    String flurryApiKey = "";
    /**
     * Sticky: hasConsent only ORs into it, so once true it never goes back to false.
     */
    private boolean consentGiven = false;
    /**
     * Read and cleared under initLock; true while InitTask is replaying pendingTasks.
     */
    boolean queueDraining = false;

    /**
     * Advertising ID cached once fetched; volatile because it is written on background threads.
     */
    private volatile String advertisingId = null;
    /**
     * Set to the prefix plus "_" by initialize; a non-empty value alone makes isInitialized return
     * true.
     */
    private volatile String eventKeyPrefix = "";
    private volatile String utmSource = "";
    private volatile boolean prefixEvents = true;
    /**
     * Serializes event sending in logEventInternal with install-referrer handling.
     */
    private final Object referrerLock = new Object();
    /**
     * Guards queueDraining and is used for wait and notifyAll between waitForInit and InitTask.
     */
    final Object initLock = new Object();
    /**
     * Held by InitTask for the whole replay; runWhenReady checks Thread.holdsLock on it to detect
     * a call from inside the replay.
     */
    final Object queueLock = new Object();
    boolean flurryStarted = false;
    private boolean utmConfigured = false;

    public interface InitCallback {
        void onInitialized();
    }

    /**
     * Collects settings for initialize. Its constructor and setters change INSTANCE.typeQueues at
     * once, so they register component types before start() is called.
     */
    public static class Builder {
        private final Application application;
        private final String eventPrefix;
        private final String utmSource;
        private boolean crashlyticsEnabled;

        private String flurryApiKey;
        private InitCallback initCallback;
        private String secondaryKey = null;
        private String campaign = null;
        private UserIdCallback userIdCallback = null;
        private boolean debugEnabled = false;
        private boolean finishedFlag = false;

        @SuppressLint("CheckResult")
        public Builder(@NonNull Application application, @NonNull String eventPrefix, @NonNull String utmSource) {
            this.flurryApiKey = null;
            this.application = application;
            this.eventPrefix = eventPrefix;
            this.utmSource = utmSource;
            BgnUtils.init(application);
            this.crashlyticsEnabled = !BgnUtils.isDebuggable();

            INSTANCE.typeQueues.put(AnalyticsComponentType.FIREBASE_ANALYTICS, new BoundedQueue<>(10));
            INSTANCE.typeQueues.put(AnalyticsComponentType.FIREBASE_MESSAGING, new BoundedQueue<>(10));
            // Resolves to Builder's own setCrashlyticsEnabled, not the outer static one, so it
            // only registers or removes the CRASHLYTICS type; the returned builder is ignored,
            // hence the CheckResult suppression.
            setCrashlyticsEnabled(crashlyticsEnabled);
        }

        /**
         * Can be called more than once; each call reruns initialize with the current settings.
         */
        public void start() {
            BgnAnalytics.initialize(application, eventPrefix, utmSource, campaign, initCallback, flurryApiKey, secondaryKey, userIdCallback, finishedFlag);
        }

        /**
         * Removing CRASHLYTICS on a release build makes initialize throw IllegalArgumentException.
         */
        @CheckResult
        public Builder setCrashlyticsEnabled(boolean enabled) {
            this.crashlyticsEnabled = enabled;
            if (enabled) {
                INSTANCE.typeQueues.put(AnalyticsComponentType.CRASHLYTICS, new BoundedQueue<>(10));
            } else {
                INSTANCE.typeQueues.remove(AnalyticsComponentType.CRASHLYTICS);
            }
            return this;
        }

        /**
         * Registers FLURRY_ANALYTICS; the key reaches INSTANCE only in initialize's background
         * task, and InitTask.startFlurry removes the type again if the key is empty.
         */
        @CheckResult
        public Builder setFlurryApiKey(@NonNull String flurryApiKey) {
            this.flurryApiKey = flurryApiKey;
            INSTANCE.typeQueues.put(AnalyticsComponentType.FLURRY_ANALYTICS, new BoundedQueue<>(10));
            return this;
        }

        @CheckResult
        public Builder setInitCallback(@NonNull InitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }
    }

    @CheckResult
    public static Builder builder(@NonNull Application application, @NonNull String eventPrefix, @NonNull String utmSource) {
        return new Builder(application, eventPrefix, utmSource);
    }

    /**
     * Preconditions: the Application must be an ActivityStateChecker, and on release builds
     * CRASHLYTICS must be registered. The prefix and UTM source are set on the calling thread; the
     * rest runs on a background thread.
     */
    private static void initialize(@NonNull Application application, @NonNull String eventPrefix,
                                   @NonNull String utmSource, @Nullable String campaignKey, @Nullable InitCallback initCallback,
                                   @Nullable String flurryApiKey, @Nullable String secondaryKey, @Nullable UserIdCallback userIdCallback,
                                   boolean round) {
        if (!(application instanceof ActivityStateChecker)) {
            throw new IllegalStateException("The application class must extend from " +
                    "\"BGNApplication\" or explicitly implement the interface " +
                    "\"BGNConsentInterface\"");
        }

        if (!BgnUtils.isDebuggable() &&
                !BgnAnalytics.isComponentEnabled(AnalyticsComponentType.CRASHLYTICS)) {
            throw new IllegalArgumentException("Crashlytics is disabled on release build and must be activated.");
        }

        ActivityStateChecker consentInterface = (ActivityStateChecker) application;
        final Application bgnApplication;

        BgnUtils.init(application);
        INSTANCE.application = bgnApplication = application;

        // "myapp" becomes "myapp_"; from here on isInitialized returns true even before the
        // background work finishes.
        INSTANCE.eventKeyPrefix = eventPrefix + "_";
        INSTANCE.utmSource = utmSource;

        AppInitializer.init(application);

        final Application applicationContext = application;
        // Background task that sets up Firebase, the user ID and the component queues
        BgnUtils.runOffMainThread(new Runnable() {
            // Crashlytics gets the userIdProvider value when one is set, while Firebase Analytics
            // and the callback always get the advertising ID; an empty ID is recorded as a
            // non-fatal exception but is still applied.
            private void setUserIdAsync(FirebaseAnalytics firebaseAnalytics, @Nullable UserIdCallback userIdCallback, String userId) {
                String userIdFinal = INSTANCE.userIdProvider == null ? userId : INSTANCE.userIdProvider.get();
                if (TextUtils.isEmpty(userId)) {
                    FirebaseCrashlytics.getInstance().recordException(new NullPointerException("UserID is either null or empty."));
                }
                FirebaseCrashlytics.getInstance().setUserId(userIdFinal);
                firebaseAnalytics.setUserId(userId);
                if (userIdCallback != null) {
                    userIdCallback.onIdReady(userId);
                }
            }

            @Override
            public void run() {
                // isReady reads utmConfigured, so an empty UTM source is reported through
                // throwAsync unless that flag is set.
                if (TextUtils.isEmpty(utmSource) && !BgnAnalytics.isReady()) {
                    BgnUtils.throwAsync(new IllegalStateException("A utm source has to be " +
                            "defined while initializing the library. Do NOT forget to set " +
                            "\"utmSource\" in the metadata as well or cross promotions will " +
                            "not be tracked down."));
                }
                FirebaseApp.initializeApp(bgnApplication);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(bgnApplication);

                // The advertising ID lookup runs on yet another background thread, so the user ID
                // is set after this runnable may already have returned.
                BgnAnalytics.fetchAdIdAsync(applicationContext, id -> setUserIdAsync(firebaseAnalytics, userIdCallback, id));

                if (!TextUtils.isEmpty(flurryApiKey)) {
                    INSTANCE.flurryApiKey = flurryApiKey;
                }

                ProcessInitializer.init(bgnApplication);
                // Runs state changes that threw earlier and were queued per type by
                // changeComponentState.
                BgnAnalytics.runAllQueues();


                // Only with consent. An init callback replaces the automatic restore; without one
                // the persisted third-party flag is reapplied, and if it is false while
                // thirdPartyActive is false, setThirdPartyEnabledInternal returns early.
                if (consentInterface.isConsentGiven()) {
                    if (initCallback != null) {
                        initCallback.onInitialized();
                    } else {
                        // Set analytics active
                        boolean wasActive = SharedPreferencesWrapper.openDefault(applicationContext)
                                .getBoolean("com.acmeapps.analyticsmodule.THIRD_PARTY_SDKS_ACTIVE", false);
                        setThirdPartyEnabled(applicationContext, wasActive);
                    }
                }
                Logger.debug("BGNAnalytics", "Initialize successful.");
            }
        });
    }

    /**
     * Needs initialization, the third-party flag and an Application. A ConsentInterface found in
     * the context chain can veto; if none is found, analytics counts as active.
     */
    public static boolean isAnalyticsActive() {
        if (!isInitialized() || !INSTANCE.thirdPartyActive.get() || INSTANCE.application == null) {
            return false;
        }
        ConsentInterface consentInterface =
                BgnUtils.findContextAny(INSTANCE.application, ConsentInterface.class);
        return consentInterface == null || !consentInterface.isThirdPartyDisabled();
    }

    /**
     * All three must hold: a non-null context, the type registered in typeQueues, and
     * ComponentStateChecker reporting it enabled for that context.
     */
    public static boolean isComponentActive(Context context, AnalyticsComponentType type) {
        return context != null &&
                BgnAnalytics.isComponentEnabled(type) && ComponentStateChecker.isEnabled(context, type);
    }

    public static boolean isComponentEnabled(AnalyticsComponentType type) {
        return INSTANCE.typeQueues.containsKey(type);
    }

    /**
     * initialize always sets eventKeyPrefix to at least "_", so after initialize this returns
     * true.
     */
    public static boolean isInitialized() {
        return (INSTANCE.utmConfigured && INSTANCE.application != null) ||
                (INSTANCE.eventKeyPrefix != null && !INSTANCE.eventKeyPrefix.isEmpty());
    }

    public static boolean isReady() {
        return INSTANCE.utmConfigured;
    }

    private static void notifyEvent(AnalyticsEvent event, EventListener eventListener) {
        eventListener.onEvent(event);
    }

    private static boolean containsRunnable(Runnable runnable, List<Runnable> runnables) {
        return runnables != null && runnables.contains(runnable);
    }

    /**
     * After running the task, drops every pendingByKey list that contains it.
     */
    private static void runAndRemove(Runnable value) {
        value.run();
        BgnUtils.removeValuesIfSafe(INSTANCE.pendingByKey, runnables ->
                containsRunnable(value, runnables));
    }

    /**
     * Listeners get a synthetic event carrying the message text, the current elapsedRealtime and
     * no parameters.
     */
    private static void notifyPropertySet(String action, EventListener eventListener) {
        eventListener.onEvent(new AnalyticsEvent(action, SystemClock.elapsedRealtime(), null));
    }

    private static void notifyPropertyRemoved(String action, EventListener eventListener) {
        eventListener.onEvent(new AnalyticsEvent(action, SystemClock.elapsedRealtime(), null));
    }

    /**
     * Null context returns false. Consent from an ActivityStateChecker in the context chain is
     * remembered, so a later false report does not revoke it; isAnalyticsActive must also hold.
     */
    public static boolean hasConsent(Context context) {
        if (context == null) return false;
        ActivityStateChecker consentChecker = BgnUtils.findContextAny(context, ActivityStateChecker.class);
        if (consentChecker != null) {
            INSTANCE.consentGiven |= consentChecker.isConsentGiven();
        }
        return INSTANCE.consentGiven && BgnAnalytics.isAnalyticsActive();
    }

    /**
     * False until markReferrerProcessed has written the flag, so the install referrer is handled
     * once per install.
     */
    private static boolean hasReferrerProcessed(Context context) {
        return SharedPreferencesWrapper.openDefault(context)
                .getBoolean("com.acmeapps.analyticsmodule.REFERRER_PROCESSED_KEY", false);
    }

    /**
     * Does nothing for unregistered types or when the recorded state already equals the target. If
     * customCode throws, the state is not recorded and the code is queued for runQueuedTasks; for
     * example, FIREBASE_ANALYTICS recorded true ignores another true but runs a false.
     */
    static void changeComponentState(AnalyticsComponentType type, boolean enabled,
                                     Runnable customCode) {
        if (!isComponentEnabled(type)) return;
        // The null check comes first so a type with no recorded state always runs, even for false,
        // which would otherwise match getOrDefault's default.
        if (INSTANCE.typeStates.get(type) != null &&
                enabled == BgnUtils.getOrDefault(INSTANCE.typeStates, type, false))
            return;

        try {
            Logger.debug("BGNAnalytics", "Changing state for component type: " + type + ", target state: " + enabled);
            customCode.run();
            INSTANCE.typeStates.put(type, enabled);
        } catch (Exception e) {
            Logger.debug("BGNAnalytics", "Failed to execute code for analytics type: " +
                    type + ", adding to init queue.", e);
            // getOrPut creates a bounded queue if the type's entry has gone since the check above.
            BgnUtils.getOrPut(INSTANCE.typeQueues, type, BgnAnalytics::createQueue).offer(customCode);
        }
    }

    private static Queue createQueue() {
        return new BoundedQueue<>(10);
    }

    /**
     * Null becomes "" and every space becomes an underscore: "screen name" gives "screen_name".
     */
    private static String sanitizeKey(String key) {
        return key == null ? "" : key.replace(" ", "_");
    }

    /**
     * Keys longer than 40 characters keep only their first 40; shorter ones are returned
     * unchanged.
     */
    private static String trimEventKey(String key) {
        return key.length() > 40 ? key.substring(0, 40) : key;
    }

    private static boolean hasReferrer(Intent referrerData) {
        return referrerData != null && !TextUtils.isEmpty(referrerData.getStringExtra("referrer"));
    }

    /**
     * The advertising ID client blocks, so the lookup runs off the calling thread.
     */
    static void fetchAdIdAsync(final Context context, @Nullable UserIdCallback userIdCallback) {
        BgnUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                fetchAdIdSync(context, userIdCallback);
            }
        });
    }

    /**
     * Works only when no ID is cached and the context is non-null; the callback is inside this
     * branch, so once an ID is cached later calls do not invoke it.
     */
    private static void fetchAdIdSync(Context context, @Nullable UserIdCallback userIdCallback) {
        if (TextUtils.isEmpty(INSTANCE.advertisingId) && context != null) {
            SharedPreferences prefs = SharedPreferencesWrapper.openDefault(context);
            // Check if ad id needs to be cleared
            if (prefs.getInt("com.acmeapps.analyticsmodule.AD_ID_CONTROLLER", 0) == 0) {
                prefs.edit()
                        .putInt("com.acmeapps.analyticsmodule.AD_ID_CONTROLLER", 1)
                        .putString("com.acmeapps.analyticsmodule.ADVERTISEMENT_ID", "")
                        .apply();
                INSTANCE.advertisingId = "";
            } else {
                INSTANCE.advertisingId = prefs.getString("com.acmeapps.analyticsmodule.ADVERTISEMENT_ID", "");
            }

            // If the advertisement ID is not available, try getting it.
            // In case if we are unable to get the ID, we can assume
            // we tried getting it and there was no ID to get.
            if (TextUtils.isEmpty(INSTANCE.advertisingId)) {
                try {
                    INSTANCE.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    if (!TextUtils.isEmpty(INSTANCE.advertisingId)) {
                        prefs.edit()
                                .putString("com.acmeapps.analyticsmodule.ADVERTISEMENT_ID", INSTANCE.advertisingId)
                                .apply();
                        Logger.info("BGNAnalytics-ads", INSTANCE.advertisingId);
                    }
                } catch (IOException e) {
                    Logger.error("BGNAnalytics", "Google Play adId client not available. IO.", BgnUtils.asException(e));
                } catch (GooglePlayServicesNotAvailableException e) {
                    Logger.error("BGNAnalytics", "Google Play adId client not available. Services.", BgnUtils.asException(e));
                } catch (GooglePlayServicesRepairableException e) {
                    Logger.error("BGNAnalytics", "Google Play adId client not available. Services repairable.", BgnUtils.asException(e));
                }
            }

            if (userIdCallback != null) {
                userIdCallback.onIdReady(INSTANCE.advertisingId);
            }
        }
    }

    /**
     * Returns "" when no ID has been stored.
     */
    public static String getStoredAdId(Context context) {
        return SharedPreferencesWrapper.openDefault(context)
                .getString("com.acmeapps.analyticsmodule.ADVERTISEMENT_ID", "");
    }

    /**
     * Booleans become "1" or "0", other values become String.valueOf, and null means removal. The
     * value is compared with the cached string, so setting true twice returns early the second
     * time before any listener or SDK is called.
     */
    private static void setUserPropertyInternal(Object value, String key, Context context) {
        String valueAsString = null;
        if (value != null) {
            if (value instanceof Boolean) {
                boolean boolValue = Boolean.TRUE.equals(value);
                valueAsString = boolValue ? "1" : "0";
            } else {
                valueAsString = String.valueOf(value);
            }
        }
        String currentValue = INSTANCE.userProperties.get(key);

        if (BgnUtils.areEqual(currentValue, valueAsString)) {
            new StringBuilder().append("setUserProperty: Not setting " +
                            "user property for key: ").append(key).append(", value ")
                    .append("is the same: ").append(currentValue);
            return;
        } else {
            if (valueAsString == null) {
                String message = "Removing user property. Key: " + key;
                Log.i("BGNAnalytics", message);
                INSTANCE.userProperties.remove(key);
                // Listeners are iterated while holding their own list's lock, so changes to the
                // list wait for the notification.
                synchronized (INSTANCE.propertyListeners) {
                    BgnUtils.forEachSafe(INSTANCE.propertyListeners, listener -> notifyPropertyRemoved(message, listener));
                }
            } else {
                String message = "Setting user property. Key: " + key + ", value: " + valueAsString;
                Log.i("BGNAnalytics", message);
                INSTANCE.userProperties.put(key, valueAsString);
                synchronized (INSTANCE.propertyListeners) {
                    BgnUtils.forEachSafe(INSTANCE.propertyListeners, listener -> notifyPropertySet(message, listener));
                }
            }
        }

        // Firebase and Flurry each get the change only when active; their exceptions are swallowed
        // so one SDK failing does not stop the other.
        if (BgnAnalytics.isComponentActive(context, AnalyticsComponentType.FIREBASE_ANALYTICS)) {
            try {
                FirebaseAnalytics.getInstance(context)
                        .setUserProperty(key, valueAsString);
            } catch (Exception ignored) {
            }
        }

        if (BgnAnalytics.isComponentActive(context, AnalyticsComponentType.FLURRY_ANALYTICS)) {
            try {
                if (valueAsString == null) {
                    FlurryAgent.UserProperties.remove(key);
                } else {
                    FlurryAgent.UserProperties.set(key, valueAsString);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Switches to the application context so the queued lambda does not hold an Activity. With
     * consent the update goes through runAsync; without it the lambda waits in pendingTasks for
     * InitTask's replay.
     */
    public static void setUserProperty(Context context, String property, Object value) {
        if (context != null && context.getApplicationContext() != context)
            context = context.getApplicationContext();

        Context finalContext = context;

        Runnable customCode = () -> setUserPropertyInternal(value, property, finalContext);

        if (BgnAnalytics.hasConsent(context)) {
            BgnUtils.runAsync(true, customCode);
        } else {
            BgnAnalytics.enqueueTask(customCode);
        }
    }

    /*
        =============================================
        LINKING AND COMPONENT SETUP
        =============================================
     */

    private static void setFacebookEnabled(boolean enabled, Application application) {
        changeComponentState(AnalyticsComponentType.FACEBOOK_ANALYTICS, enabled,
                () -> applyFacebookState(enabled, application));
    }

    /**
     * Enabling turns on auto-init and automatic app events, adds app-event logging on debuggable
     * builds, then fully initializes the SDK and activates the app; disabling only turns off the
     * two auto flags.
     */
    private static void applyFacebookState(boolean enabled, Application application) {
        if (enabled) {
            FacebookHelper.setAutoInitEnabled(true);
            FacebookHelper.setAutoLogAppEventsEnabled(true);
            if (BgnUtils.isDebuggable()) {
                FacebookHelper.addLoggingBehavior(FacebookComponent.APP_EVENTS);
            }

            FacebookHelper.fullyInitialize();
            FacebookEvents.activateApp(application);
        } else {
            FacebookHelper.setAutoInitEnabled(false);
            FacebookHelper.setAutoLogAppEventsEnabled(false);
        }
    }

    /**
     * Does nothing unless FACEBOOK_ANALYTICS is registered. When Facebook should be on and its SDK
     * is not yet initialized, the state change runs from the SDK's initialization callback;
     * otherwise it runs at once.
     */
    static void initFacebook(Application application) {
        if (!isComponentEnabled(AnalyticsComponentType.FACEBOOK_ANALYTICS)) {
            return;
        } else {
            boolean facebookEnabled = ComponentStateChecker.isEnabled(application, AnalyticsComponentType.FACEBOOK_ANALYTICS);
            Runnable customCode = () -> setFacebookEnabled(facebookEnabled, application);

            if (facebookEnabled && !FacebookHelper.isInitialized()) {
                FacebookHelper.initialize(application, customCode::run);
            } else {
                customCode.run();
            }
        }
    }

    /**
     * Firebase must be initialized before getInstance. Each toggle has its own try so a
     * Performance failure does not skip Analytics; because exceptions are swallowed here,
     * changeComponentState still records the state.
     */
    private static void applyFirebaseAnalytics(Application application, boolean enabled) {
        FirebaseApp.initializeApp(application);

        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
            }
        } catch (Exception ignored) {
        }

        try {
            FirebasePerformance firebasePerformance = FirebasePerformance.getInstance();
            if (firebasePerformance != null) {
                firebasePerformance.setPerformanceCollectionEnabled(enabled);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the desired state from ComponentStateChecker and applies it through
     * changeComponentState, which skips a repeat of the recorded state.
     */
    static void initFirebaseAnalytics(Application application) {
        boolean firebaseEnabled = ComponentStateChecker.isEnabled(application, AnalyticsComponentType.FIREBASE_ANALYTICS);
        changeComponentState(AnalyticsComponentType.FIREBASE_ANALYTICS, firebaseEnabled,
                () -> applyFirebaseAnalytics(application, firebaseEnabled));
    }

    private static void setCrashlyticsEnabled(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    /**
     * Like the other init methods, this uses the state ComponentStateChecker reports rather than a
     * value passed in.
     */
    static void initCrashlytics(Application application) {
        boolean crashlyticsEnabled = ComponentStateChecker.isEnabled(application, AnalyticsComponentType.CRASHLYTICS);
        changeComponentState(AnalyticsComponentType.CRASHLYTICS, crashlyticsEnabled, () -> BgnAnalytics.setCrashlyticsEnabled(crashlyticsEnabled));
    }

    /**
     * Public entry point; force is false, so a call that repeats the current state does nothing.
     */
    public static void setThirdPartyEnabled(Application application, boolean enabled) {
        setThirdPartyEnabledInternal(application, enabled, false);
    }

    private static void setMessagingEnabled(boolean enabled) {
        FirebaseMessaging.getInstance().setAutoInitEnabled(enabled);
    }

    static void initMessaging(Application application) {
        boolean messagingEnabled = ComponentStateChecker.isEnabled(application, AnalyticsComponentType.FIREBASE_MESSAGING);
        changeComponentState(AnalyticsComponentType.FIREBASE_MESSAGING, messagingEnabled, () -> BgnAnalytics.setMessagingEnabled(messagingEnabled));
    }

    /**
     * Returns before initialization. Without force it skips unchanged states, persists the new
     * flag and updates thirdPartyActive; then InitTask applies the change on a background thread.
     */
    private static void setThirdPartyEnabledInternal(Application application, boolean enabled,
                                                     boolean force) {
        if (!isInitialized()) return;
        if (!force) {
            if (INSTANCE.thirdPartyActive.get() == enabled) return;
            // Marking the replay before InitTask starts makes concurrent runWhenReady calls wait
            // instead of sending ahead of the events already queued.
            if (enabled && !INSTANCE.pendingTasks.isEmpty()) {
                INSTANCE.queueDraining = true;
            }

            SharedPreferencesWrapper.openDefault(application).edit()
                    .putBoolean("com.acmeapps.analyticsmodule.THIRD_PARTY_SDKS_ACTIVE", enabled)
                    .apply();
            INSTANCE.thirdPartyActive.set(enabled);
        }
        BgnUtils.runOffMainThread(new InitTask(enabled, application));
    }

    /**
     * With consent the task runs on the calling thread; otherwise it waits in pendingTasks for
     * InitTask's replay.
     */
    public static void runWhenInitialized(Application application, Runnable runnable) {
        if (hasConsent(application)) {
            runnable.run();
        } else {
            enqueueTask(runnable);
            Logger.debug("BGNAnalytics", "Added a custom task to initialize queue.");
        }
    }

    /**
     * Empties one type's retry queue; a task that throws is logged and dropped, not queued again.
     */
    private static void runQueuedTasks(AnalyticsComponentType type) {
        if (!isComponentEnabled(type)) return;
        Queue<Runnable> queue = INSTANCE.typeQueues.get(type);
        Objects.requireNonNull(queue);
        // Each task is tried once; the queue object itself stays registered, so isComponentEnabled
        // is unchanged by the drain.
        BgnUtils.consumeQueueSafe(queue, new BgnUtils.Consumer<Runnable>() {
            @Override
            public void accept(Runnable runnable) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Logger.error("BGNAnalytics", "Error while running code after init for type: " + type);
                }
            }
        });
    }

    /**
     * Goes through every registered type, including ones with empty queues.
     */
    private static void runAllQueues() {
        for (AnalyticsComponentType type : INSTANCE.typeQueues.keySet()) {
            runQueuedTasks(type);
        }
    }

    /**
     * Forces the disabled state; changeComponentState skips it if false is already recorded.
     */
    static void stopFacebook(Application application) {
        changeComponentState(AnalyticsComponentType.FACEBOOK_ANALYTICS, false, BgnAnalytics::disableFacebook);
    }

    /**
     * Only the auto-init and auto-log flags are switched off; nothing is torn down.
     */
    private static void disableFacebook() {
        FacebookHelper.setAutoInitEnabled(false);
        FacebookHelper.setAutoLogAppEventsEnabled(false);
    }

    /**
     * Routed through changeComponentState, so a failure is queued for retry instead of being
     * thrown.
     */
    static void stopFirebaseAnalytics(Application application) {
        changeComponentState(AnalyticsComponentType.FIREBASE_ANALYTICS, false, () -> disableFirebaseAnalytics(application));
    }

    /**
     * Unlike applyFirebaseAnalytics, this leaves Performance collection unchanged.
     */
    private static void disableFirebaseAnalytics(Application application) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }
    }

    /**
     * Skipped when CRASHLYTICS is unregistered, for example on debuggable builds where the Builder
     * leaves it out by default.
     */
    static void stopCrashlytics(Application application) {
        changeComponentState(AnalyticsComponentType.CRASHLYTICS, false, BgnAnalytics::disableCrashlytics);
    }

    private static void disableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    /**
     * Turns off Firebase Messaging auto-init only.
     */
    static void stopMessaging(Application application) {
        changeComponentState(AnalyticsComponentType.FIREBASE_MESSAGING, false, BgnAnalytics::disableMessaging);
    }

    private static void disableMessaging() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    }

    /*
        =============================================
        EVENT AND PARAMETER LOGGING
        =============================================
     */

    private static Bundle toBundle(String key, List<EventParam> parameters) {
        Bundle bundle = new Bundle();
        // String, Integer, Double and Float go in as they are, Boolean becomes 1 or 0, and
        // anything else uses toString, so 5L is stored as "5". A pair with a null key or value is
        // reported and skipped.
        for (EventParam parameter : parameters) {
            if (parameter.getKey() == null || parameter.getValue() == null) {
                ErrorReporter.report(new NullPointerException("One of the event key-value pairs is null, eventKey: " + key));
                continue;
            }

            if (parameter.getValue() instanceof String) {
                bundle.putString(parameter.getKey(), (String) parameter.getValue());
            } else if (parameter.getValue() instanceof Integer) {
                bundle.putInt(parameter.getKey(), (Integer) parameter.getValue());
            } else if (parameter.getValue() instanceof Boolean) {
                bundle.putInt(parameter.getKey(), ((Boolean) parameter.getValue()) ? 1 : 0);
            } else if (parameter.getValue() instanceof Double) {
                bundle.putDouble(parameter.getKey(), (Double) parameter.getValue());
            } else if (parameter.getValue() instanceof Float) {
                bundle.putFloat(parameter.getKey(), (Float) parameter.getValue());
            } else {
                bundle.putString(parameter.getKey(), parameter.getValue().toString());
            }
        }
        return bundle;
    }

    /**
     * Used only for the log line listing an event's parameters.
     */
    private static String toJson(List<EventParam> eventParamList) {
        return JsonSerializer.gson.toJson(eventParamList);
    }

    private static void logFirebaseEvent(FirebaseAnalytics firebaseAnalytics, String eventKey,
                                         List<EventParam> parameters) {
        Bundle bundle = toBundle(eventKey, parameters);
        firebaseAnalytics.logEvent(eventKey, bundle);
    }

    @SuppressLint("RestrictedApi")
    private static void logFacebookEvent(Context context, String eventKey, List<EventParam> parameters) {
        // When the SDK is not initialized or auto-logging is off the event is dropped, yet
        // logEventInternal still counts it as sent.
        if (FacebookHelper.isInitialized() && FacebookHelper.isAutoLogAppEventsEnabled()) {
            Bundle bundle = toBundle(eventKey, parameters);
            FacebookEvents.newLogger(context)
                    .logEvent(eventKey, bundle);
        }
    }

    /**
     * Flurry takes string values, so each value is converted with toString.
     */
    private static void logFlurryEvent(String eventKey, List<EventParam> parameters) {
        Map<String, String> params = new HashMap<>();
        for (EventParam parameter : parameters) {
            params.put(parameter.getKey(), parameter.getValue().toString());
        }
        FlurryAgent.logEvent(eventKey, params);
    }

    /**
     * The runnable queued after a send that reached no SDK calls this, so a replay goes through
     * the full checks again.
     */
    private static void retryLogEvent(WeakReference<Context> contextRef, String key,
                                      List<EventParam> parameters) {
        logEventInternal(contextRef, key, parameters);
    }

    /**
     * Without consent or with an empty key the event is dropped here, not queued. With consent,
     * each active SDK gets it under referrerLock; only Firebase and Facebook count as sent. An
     * unsent event is queued for retry; a sent one is recorded, runs its pendingByKey tasks and
     * notifies listeners.
     */
    private static void logEventInternal(
            WeakReference<Context> contextRef, String key, List<EventParam> parameters) {
        // Flag for checking if send or enqueue
        boolean somethingWasSent = false;

        synchronized (INSTANCE.referrerLock) {
            if (!BgnAnalytics.hasConsent(contextRef.get())) {
                if (BgnUtils.isDebuggable()) {
                    Logger.info("BGNAnalytics", "Third party SDKs are not enabled, skipping logging event: " + key);
                }
                return;
            }

            if (TextUtils.isEmpty(key)) {
                Logger.info("BGNAnalytics", "Skipping logging empty event.");
                return;
            }

            if (contextRef.get() != null) {
                Context context = contextRef.get();
                Logger.info("BGNAnalytics", "Event sending to analytics with key: " + key + ", events (key, value): " + toJson(parameters));
                if (isComponentActive(context, AnalyticsComponentType.FIREBASE_ANALYTICS)) {
                    Logger.info("BGNAnalytics", "Event sending to firebase.");
                    logFirebaseEvent(FirebaseAnalytics.getInstance(context), key, parameters);
                    somethingWasSent = true;
                }

                if (isComponentActive(context, AnalyticsComponentType.FLURRY_ANALYTICS)) {
                    Logger.info("BGNAnalytics", "Event sending to Flurry.");
                    logFlurryEvent(key, parameters);
                }

                if (isComponentActive(context, AnalyticsComponentType.FACEBOOK_ANALYTICS)) {
                    Logger.info("BGNAnalytics", "Event sending to Facebook.");
                    logFacebookEvent(context, key, parameters);
                    somethingWasSent = true;
                }
            } else {
                Logger.warn("BGNAnalytics", "Context became null, skipping logging.");
                ErrorReporter.report(new NullPointerException("Context became null, skipping logging."));
            }
        }

        // An event sent only to Flurry also ends up here and is queued for retry.
        if (!somethingWasSent) {
            Logger.info("BGNAnalytics", "Event sending to result: Event was not reported.");
            // Each call makes a new lambda, so enqueueTask's removal of equal tasks does not merge
            // retries of the same event.
            enqueue(key, () -> retryLogEvent(contextRef, key, parameters));
        } else {
            AnalyticsEvent event = AnalyticsEvent.create(key, parameters);
            INSTANCE.sentEvents.add(event);
            List<Runnable> pending = INSTANCE.pendingByKey.get(key);
            if (pending != null && pending.size() > 0) {
                // The tasks run first and the list is cleared afterwards, so each waiting task
                // runs once per send.
                BgnUtils.forEachSafe(pending, runnable -> runAndRemove(runnable));
                pending.clear();
            }

            synchronized (INSTANCE.eventListeners) {
                BgnUtils.forEachSafe(INSTANCE.eventListeners, listener ->
                        notifyEvent(event, listener));
            }
        }
    }

    private static void logEventSafely(WeakReference<Context> contextRef, String key,
                                       List<EventParam> parameters) {
        logEventInternal(contextRef, key, parameters);
    }

    /**
     * All sends go through the single executor, so events are processed one at a time in
     * submission order.
     */
    private static void logEventAsync(WeakReference<Context> contextRef, String key,
                                      List<EventParam> parameters) {
        INSTANCE.executor.execute(() -> logEventSafely(contextRef, key, parameters));
    }

    /**
     * The key is used only in the log message.
     */
    private static void enqueue(String key, Runnable customCode) {
        enqueueTask(customCode);
        Logger.debug("BGNAnalytics", "Adding event with key to queue: " + key);
    }

    /**
     * Every equal task is removed first so a re-queued task moves to the tail instead of appearing
     * twice; then the oldest are dropped beyond 100. Queue [a, b] plus a gives [b, a].
     */
    private static void enqueueTask(Runnable customCode) {
        synchronized (INSTANCE.pendingTasks) {
            while (INSTANCE.pendingTasks.remove(customCode)) ;
            INSTANCE.pendingTasks.offer(customCode);
            while (INSTANCE.pendingTasks.size() > 100) {
                INSTANCE.pendingTasks.poll();
            }
        }
    }

    /**
     * "utm_source=x&utm_medium=y" gives {utm_source=x, utm_medium=y} in input order, and a
     * repeated key keeps its last value. A part without "=" throws in substring, which stops
     * parsing but keeps the pairs read so far; null input gives an empty map.
     */
    private static Map<String, String> parseQueryString(String data) {
        Map<String, String> query = new LinkedHashMap<>();
        try {
            for (String param : data.split("&")) {
                int indexEquals = param.indexOf("=");
                String key = param.substring(0, indexEquals);
                String value = param.substring(indexEquals + 1);
                query.put(
                        URLDecoder.decode(key, "UTF-8"),
                        URLDecoder.decode(value, "UTF-8"));
            }
        } catch (Exception e) {
        }
        return query;
    }

    /**
     * Runs once per install, checked under referrerLock on a background thread. The raw referrer
     * is saved with commit, which writes synchronously, and the flag is set even when no event key
     * could be built.
     */
    @Deprecated
    public static void handleInstallReferrer(Context context, Intent referrerData) {
        BgnUtils.runOffMainThread(new Runnable() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void run() {
                synchronized (INSTANCE.referrerLock) {
                    if (!hasReferrerProcessed(context)) {
                        if (hasReferrer(referrerData)) {
                            final String referrerString = referrerData.getStringExtra("referrer");
                            if (!TextUtils.isEmpty(referrerString)) {
                                // Save the install referrer
                                SharedPreferencesWrapper.openDefault(context)
                                        .edit()
                                        .putString("com.acmeapps.analyticsmodule.UTM_DATA", referrerString)
                                        .commit();
                            }
                        }
                        Map<String, String> data = parseReferrer(referrerData);
                        String utmSource = getMapValue(data, "utm_source", "");
                        String medium = getMapValue(data, "utm_medium", "");

                        if (!utmSource.isEmpty() && !medium.isEmpty()) {
                            // With utm_source "promo", prefix "myapp_" and utm_medium "banner"
                            // this gives "promo_to_myapp_banner_install".
                            String key = utmSource + "_to_" + INSTANCE.eventKeyPrefix + medium +
                                    "_install";
                            Logger.info("BGNAnalytics", "Found referrer, generated key: " + key);
                            // newBuilder applies the global prefix again, so the example is sent
                            // as "myapp_promo_to_myapp_banner_install", 35 characters and below
                            // the 40-character cut.
                            BgnAnalytics.newBuilder(context, key).send();
                        } else {
                            Logger.warn("BGNAnalytics", "Referrer broadcast has wrong generated key. Skipping logging.");
                        }
                        markReferrerProcessed(context);
                    }
                }
            }
        });
    }

    private static void markReferrerProcessed(Context context) {
        SharedPreferencesWrapper.openDefault(context)
                .edit()
                .putBoolean("com.acmeapps.analyticsmodule.REFERRER_PROCESSED_KEY", true)
                .apply();
    }

    public static void onActivityCreated(Activity activity) {
    }

    public static void onFragmentCreated(Fragment fragment) {
    }

    /**
     * ignoreInitialize is false, so a null context disables the returned builder.
     */
    @CheckResult(suggest = "Builder#logEvent()")
    public static EventBuilder createEvent(Context context, String eventKey) {
        return createEventBuilder(context, context, INSTANCE.eventKeyPrefix, eventKey);
    }

    @CheckResult(suggest = "Builder#logEvent()")
    public static EventBuilder createEventBuilder(Context context, @Nullable Object object, String eventKeyPrefix, String eventKey) {
        return new EventBuilder(context, object, false, eventKeyPrefix, sanitizeKey(eventKey));
    }

    /**
     * With prefix "myapp_" and the extra "other" the key is "myapp_to_other_open"; it already
     * starts with the prefix, so applyKeyPrefix leaves it unchanged.
     */
    public static void handleRedirect(Context context, @Nullable Intent intent) {
        String redirectedFrom = intent != null ? intent.getStringExtra("com.acmeapps.referrer_extra") : "";
        if (!TextUtils.isEmpty(redirectedFrom)) {
            // App A TO App B OPEN
            String key = INSTANCE.eventKeyPrefix + "to_" + redirectedFrom + "_open";
            Logger.info("BGNAnalytics", "Found redirection from another app. Generated key: " + key);
            newBuilder(context, key).send();
        }
    }

    /**
     * An empty name sends nothing. Otherwise a screen_view event with screen_name is always sent,
     * and with logView a second event named after the screen is sent: "home" becomes "home_view",
     * then "myapp_home_view" after prefixing.
     */
    public static void logScreenView(Context context, String screenName, boolean logView) {
        if (TextUtils.isEmpty(screenName)) return;
        createEvent(context, "screen_view")
                .addParam("screen_name", screenName)
                .send();

        if (logView) {
            screenName = !screenName.endsWith("_view") ? screenName + "_view" : screenName;
            createEvent(context, screenName)
                    .send();
        }
    }
}
