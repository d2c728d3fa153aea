package com.syvano.analytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ArgumentThrower;
import unnamed.BlockingCallTask;
import unnamed.BooleanHolder;
import unnamed.BoundedQueue;
import unnamed.ConsentInterface;
import unnamed.DeferredLogEventTask;
import unnamed.ElapsedTimeGetter;
import unnamed.ErrorRaiser;
import unnamed.EventList;
import unnamed.EventLoggedListener;
import unnamed.ExtraHolder;
import unnamed.FacebookEventLogger;
import unnamed.FacebookSdkState;
import unnamed.GlobalState;
import unnamed.GsonHolder;
import unnamed.LifecycleTracker;
import unnamed.LogEventTask;
import unnamed.LogUtil;
import unnamed.LoggedEvent;
import app.recycler.util.Logger;
import unnamed.MapFactory;
import unnamed.QueuedLogEventTask;
import unnamed.RunnableRunner;

/**
 * Class used to provide a uniform analytics callings on the module.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Analytics {
    // Tag used for logging.
    private static final String TAG = "BGNAnalytics";

    // Shared singleton; every static method reads and writes its state through this instance.
    public static final Analytics instance = new Analytics();

    public Application application;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    // Action for event.
    public interface Action {
        void execute();
    }

    // Event queue, limited to 100 entries.
    public final BoundedQueue<Runnable> eventQueue = new BoundedQueue<>(100);

    // Pending events and actions.
    public final Map<String, List<Runnable>> pendingActions = MapFactory.create();
    // The logged events.
    public final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new EventList<>());

    // Raw lists. Entries of eventListeners are cast to EventLoggedListener when notified, and null
    // entries are skipped.
    public final ArrayList eventListeners = new ArrayList<>(0);
    public final ArrayList lifecycleListeners = new ArrayList<>(0);

    // Queues for different analytics.
    public final HashMap componentQueues = new HashMap<>();
    // Last state applied per component. A missing entry means nothing has run yet, so the first
    // request for a type always runs.
    public final Map<AnalyticsComponentType, Boolean>
            componentStates = MapFactory.create();

    public final Map<String, String> userProperties = MapFactory.create();

    public final AtomicBoolean thirdPartyActive = new AtomicBoolean(false);

    public String lastEventKey = "";
    // Sticky flag. isReady ORs it with the current consent, so once true it stays true for the
    // life of the process.
    public boolean consentGiven = false;
    // Set when SDKs turn active while events are queued. dispatch reads it under sdkLock to decide
    // whether to defer new events.
    public boolean pendingSdkInit = false;

    public volatile String currentContextKey = null;
    // The key prefix.
    public volatile String keyPrefix = "";

    // The prefix should be enabled by default
    public volatile boolean prefixEnabled = true;

    // eventLock serializes reporting in logEventInternal. sdkLock guards the read of
    // pendingSdkInit. A thread holding initLock runs dispatched tasks inline.
    public final Object eventLock = new Object();
    public final Object sdkLock = new Object();
    public final Object initLock = new Object();

    public boolean sdkReady = false;

    public Analytics() {
    }

    // Splits the "referrer" extra on '&' and then at the first '=', URL-decoding both sides as
    // UTF-8. For example "a=1&b=x%20y" gives {a=1, b=x y}. A part with no '=' throws, and the
    // pairs parsed before it are kept. The result is never null, keeps insertion order, and a
    // repeated key keeps its last value.
    public static LinkedHashMap parseReferrer(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("referrer"))) {
            String referrer = intent.getStringExtra("referrer");

            LinkedHashMap referrerParams = new LinkedHashMap();
            try {
                String[] params = referrer.split("&");

                for (String param : params) {
                    int split = param.indexOf("=");

                    referrerParams.put(URLDecoder.decode(param.substring(0, split), "UTF-8"),
                            URLDecoder.decode(param.substring(split + 1), "UTF-8"));
                }
            } catch (Exception ex) {
                // Malformed referrer; keep the parameters parsed so far.
            }

            return referrerParams;
        }

        return new LinkedHashMap();
    }

    /**
     * @param key The key to add the prefix to.
     * @return The prefix-added key.
     */
    public static String applyKeyPrefix(String key) {
        // With prefixing off, a key that already carries the prefix has it stripped.
        if (!instance.prefixEnabled) {
            return key.startsWith(instance.keyPrefix) ? key.replaceFirst(instance.keyPrefix, "") : key;
        }

        if (key == null) {
            return "";
        } else if (key.startsWith(instance.keyPrefix)) {
            return key;
        }

        // With prefix "app_", "open" becomes "app_open", and "app_open" is returned unchanged.
        // Applying it twice is harmless, which log() relies on.
        return instance.keyPrefix + key;
    }

    // Runs on the calling thread when ready; otherwise the action waits in eventQueue.
    public static void runWhenReady(Application app, Runnable action) {
        if (isReady(app)) {

            action.run();
        } else {

            enqueuePending(action);
            LogUtil.verbose(TAG);
        }
    }

    // Add runnables to be executed when ready.
    public static void enqueuePending(Runnable action) {
        synchronized (instance.eventQueue) {
            // Drops every equal copy first, so the action is held at most once and moves to the
            // tail.
            while (instance.eventQueue.remove(action)) {
                //We do this in order to place it at the end.
            }

            instance.eventQueue.offer(action);

            // Keep the queue max allowed size to 100.
            while (instance.eventQueue.size() > 100) {
                // Evicts from the head, so the oldest entries are lost first once more than 100
                // are waiting.
                instance.eventQueue.poll();
            }
        }
    }

    /**
     * Runs the given {@link Runnable} for the provided component if the requested state differs
     * from the last known state of that component. On success the new state is remembered; on
     * failure the {@link Runnable} is queued for the component.
     *
     * @param forType    The {@link AnalyticsComponentType} to check for.
     * @param onComplete The {@link Runnable} to run.
     */
    public static void runForComponent(AnalyticsComponentType forType, boolean enabled, Runnable onComplete) {
        // If the given type cannot be handled, ignore it.
        if (!instance.componentQueues.containsKey(forType)) {

            // Only types registered in componentQueues by the Initializer are handled.
            return;
        }

        // Get the last known state.
        final Boolean isEnabled = instance.componentStates.get(forType);

        // If there is a state associated with the component type and it is unchanged, return.
        if (isEnabled != null) {
            // Default: disabled.
            Boolean currentState = Boolean.FALSE;
            if (instance.componentStates != null) {
                Boolean storedState = instance.componentStates.get(forType);
                if (storedState != null) {
                    currentState = storedState;
                }
            }

            // A request matching the remembered state is skipped.
            if (enabled == currentState) {
                return;
            }
        }

        try {
            LogUtil.verbose(TAG);
            // Run the Runnable.
            onComplete.run();

            // Remember the enabled state.
            instance.componentStates.put(forType, enabled);

        } catch (Exception e) {
            // Handle the exception means the component is not enabled yet.
            LogUtil.verbose(TAG);

            // Add the component to the queue.
            HashMap componentQueues = instance.componentQueues;
            Object queue;
            if (componentQueues == null) {
                queue = new BoundedQueue<>(10);
            } else {
                queue = componentQueues.get(forType);
                if (queue == null) {
                    queue = new BoundedQueue<>(10);
                    componentQueues.put(forType, queue);
                }
            }
            ((Queue) queue).offer(onComplete);
        }
    }

    /**
     * Builds a Bundle object for the given list of key-value parameters.
     *
     * @param eventKey The event key associated.
     * @param params   The list of key-value parameters.
     * @return The Bundle object associated with the key-value parameters.
     */
    public static Bundle buildBundle(String eventKey, List<EventParam> params) {
        Bundle bundle = new Bundle();

        for (EventParam param : params) {
            // A null key or value is reported and skipped rather than thrown, so the remaining
            // params are still sent.
            if (param.getKey() == null || param.getValue() == null) {
                Logger.logException(new NullPointerException("One of the event key-value pairs is null, eventKey: ".concat(eventKey)));

                continue;
            }

            // Check order matters: Boolean is stored as int 1/0, and other types such as Long fall
            // through to toString.
            if (param.getValue() instanceof String) {
                bundle.putString(param.getKey(), (String) param.getValue());
            } else if (param.getValue() instanceof Integer) {
                bundle.putInt(param.getKey(), (Integer) param.getValue());
            } else if (param.getValue() instanceof Boolean) {
                bundle.putInt(param.getKey(), ((Boolean) param.getValue()) ? 1 : 0);
            } else if (param.getValue() instanceof Double) {
                bundle.putDouble(param.getKey(), (Double) param.getValue());
            } else if (param.getValue() instanceof Float) {
                bundle.putFloat(param.getKey(), (Float) param.getValue());
            } else {
                bundle.putString(param.getKey(), param.getValue().toString());
            }
        }

        return bundle;
    }

    /**
     * Creates a new event builder.
     *
     * @param context  The context in which the analytics calling occurs.
     * @param eventKey The key to associate with the event.
     * @return The event builder.
     */
    @CheckResult(suggest = "Builder#logEvent()")
    public static EventBuilder newEventBuilder(Context context, String eventKey) {
        // Get prefix.
        final String keyPrefix = instance.keyPrefix;

        // Spaces become underscores. A null key becomes empty, which disables the builder; a null
        // context also disables it.
        return new EventBuilder(context, eventKey == null ? "" : eventKey.replace(" ", "_"), false);
    }

    /**
     * @return Whether 3rd party SDKs are enabled.
     */
    public static boolean isThirdPartyEnabled() {
        // False before initialization, while SDKs are inactive, or without an application.
        if (!isInitialized() || !instance.thirdPartyActive.get() || instance.application == null) {

            return false;
        }

        ConsentInterface component = (ConsentInterface) GlobalState.cast(instance.application, ConsentInterface.class);

        // An application without the consent component counts as allowing third-party SDKs.
        return component == null || !component.isThirdPartyDisabled();
    }

    /**
     * @param context The context in which the analytics handling occurs.
     * @param type    The component type.
     * @return Whether the given component  functionality is enabled.
     */
    public static boolean isComponentEnabled(Context context, AnalyticsComponentType type) {
        // The type must also be registered by the Initializer, or by enableFlurry for Flurry.
        return context != null && instance.componentQueues.containsKey(type) && ComponentChecks.isSdkAllowed(context, type);
    }

    /**
     * @return Whether the analytics module is initialized.
     */
    public static boolean isInitialized() {
        // Initialization is keyed on a non-empty prefix; start() sets it with a trailing "_".
        return instance.keyPrefix != null && !instance.keyPrefix.isEmpty();
    }

    public static void checkInitialized() {
    }

    /**
     * Sets if 3rd party SDKs are active or not. When became active, an initialization will happen if there were
     * events logged before its availability.
     *
     * @param app    The context in which the method is called.
     * @param active Whether SDKs are active or not.
     */
    public static void setThirdPartySdksActive(Application app, boolean active) {
        // No-op before initialization or when the state is unchanged, so the preference write and
        // SdkStateTask happen only on a real change.
        if (!isInitialized() || instance.thirdPartyActive.get() == active) {
            return;
        }

        // Events queued before activation make dispatch defer new events until the pending
        // initialization runs.
        if (active && !instance.eventQueue.isEmpty()) {
            synchronized (instance.sdkLock) {
                instance.pendingSdkInit = true;
            }
        }

        ExtraHolder.getPreferences(app).edit()
                .putBoolean("com.example.analyticsmodule.THIRD_PARTY_SDKS_ACTIVE", active).apply();
        instance.thirdPartyActive.set(active);

        // Apply the state change.
        GlobalState.execute(new SdkStateTask(app, active), false);
    }

    public static void logEventInternal(WeakReference<Context> contextRef, String eventKey, List<EventParam> eventParams) {
        boolean reported = false;

        synchronized (instance.eventLock) {
            // Returns before the retry step, so an event arriving while not ready is not queued
            // from here.
            if (!isReady(contextRef.get())) {

                if (GlobalState.instance.debug)
                    LogUtil.debug(TAG, "Third party SDKs are not enabled, skipping logging event: ".concat(eventKey));

                return;
            }

            // If event key is empty, log.
            if (TextUtils.isEmpty(eventKey)) {

                LogUtil.debug(TAG, "Skipping logging empty event.");

                return;
            }

            if (contextRef.get() != null) {
                Context context = contextRef.get();

                LogUtil.debug("BGNAnalytics", "Event sending to analytics with key: " + eventKey + ", events (key, value): "
                        + GsonHolder.PRETTY_GSON.toJson(eventParams));

                // If we have firebase analytics, notify it.
                if (isComponentEnabled(context, AnalyticsComponentType.FIREBASE_ANALYTICS)) {

                    LogUtil.debug(TAG, "Event sending to firebase.");

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle params = buildBundle(eventKey, eventParams);

                    mFirebaseAnalytics.logEvent(eventKey, params);

                    // Firebase delivery marks the event reported; Flurry delivery alone does not.
                    reported = true;
                }

                // If we have Flurry Analytics, notify it.
                if (isComponentEnabled(context, AnalyticsComponentType.FLURRY_ANALYTICS)) {
                    LogUtil.debug(TAG, "Event sending to Flurry.");
                    sendFlurryEvent(eventKey, eventParams);
                }

                // If we have Facebook analytics, notify it.
                if (isComponentEnabled(context, AnalyticsComponentType.FACEBOOK_ANALYTICS)) {
                    LogUtil.debug(TAG, "Event sending to Facebook.");

                    if (FacebookSdkState.initialized.get()) {
                        boolean fullyInitialized;
                        synchronized (FacebookSdkState.class) {
                            fullyInitialized = FacebookSdkState.fullyInitialized;
                        }

                        if (fullyInitialized) {
                            FacebookEventLogger facebookLogger = new FacebookEventLogger(context, null);

                            Bundle params = buildBundle(eventKey, eventParams);
                            facebookLogger.logEvent(params, eventKey);
                        }
                    }

                    // Counts as reported even when the Facebook SDK is not fully initialized, so
                    // the event is not queued again.
                    reported = true;
                }

            } else {
                LogUtil.warn(TAG, "Context became null, skipping logging.");

                Logger.logException(new NullPointerException("Context became null, skipping logging."));
                reported = false;
            }
        }

        // Queue the event to retry later if it was not reported.
        if (!reported) {

            LogUtil.debug(TAG, "Event sending to result: Event was not reported.");

            // Goes into eventQueue for a later retry and may be evicted once 100 entries are
            // waiting.
            enqueuePending(new QueuedLogEventTask(contextRef, eventKey, eventParams, 0));
            LogUtil.verbose(TAG);
        } else {
            // elapsedRealtime is monotonic since boot and unaffected by wall-clock changes.
            final LoggedEvent eventData = new LoggedEvent(eventKey, SystemClock.elapsedRealtime(), eventParams);

            instance.loggedEvents.add(eventData);

            // Run pending actions.
            List<Runnable> actions = instance.pendingActions.get(eventKey);
            // Actions waiting on this key run once, on its first report, and are then cleared.
            if (actions != null && actions.size() > 0) {
                GlobalState.forEach(actions, new RunnableRunner());
                actions.clear();
            }

            // Notify the event listeners.
            synchronized (instance.eventListeners) {
                // Listeners are notified outside eventLock but under the list's monitor. The size
                // is read once, and a concurrent modification ends notification silently.
                if (instance.eventListeners != null) {
                    try {
                        ArrayList eventListeners = instance.eventListeners;

                        int size = eventListeners.size();
                        for (int i = 0; i < size; i++) {
                            Object element = eventListeners.get(i);
                            if (element != null) {
                                ((EventLoggedListener) element).onEventLogged();
                            }
                        }
                    } catch (ConcurrentModificationException ex) {
                        // Ignore, this sometimes happens.
                    }
                }
            }
        }
    }

    public static void sendFlurryEvent(String eventKey, List<EventParam> eventParams) {
        // Values are sent as strings; a repeated key keeps the last value.
        HashMap<String, String> flurryParams = new HashMap<>();
        for (EventParam param : eventParams) {
            flurryParams.put(param.getKey(), param.getValue().toString());
        }
        if (!FlurryAgent.isSessionActive()) {
            return;
        }
        FlurryAgent.logEvent(eventKey, flurryParams);
    }

    /**
     * Checks whether 3rd party SDKs are enabled and initialized.
     *
     * @param context The context in which the action occurs.
     * @return Whether 3rd party SDKs are initialized.
     */
    public static boolean isReady(Context context) {
        if (context == null) return false;

        ConsentInterface component = (ConsentInterface) GlobalState.cast(context, ConsentInterface.class);
        if (component != null) {
            // Uses non-short-circuit OR, so isConsentPassed is still queried each call, but a
            // later false never clears consentGiven.
            instance.consentGiven = component.isConsentPassed() | instance.consentGiven;
        }

        return instance.consentGiven && isThirdPartyEnabled();
    }

    /**
     * The event builder class.
     */
    @SuppressWarnings("WeakerAccess, unused")
    public static final class EventBuilder {
        public final ArrayList<EventParam> params = new ArrayList<>();
        public boolean enabled = true;
        public Context context;

        public String eventKey;

        /**
         * A null context without allowNullContext disables the builder and leaves eventKey null.
         * With allowNullContext the key is truncated but not prefixed.
         */
        public EventBuilder(Context context, String eventKey, boolean allowNullContext) {
            if (context == null) {
                if (!allowNullContext) {
                    LogUtil.error(TAG, "Skipping all functions, BGNAnalytics is not initialized properly.");
                    enabled = false;
                } else {
                    this.context = null;
                    this.eventKey = eventKey.length() > 40 ? eventKey.substring(0, 40) : eventKey;
                }
            } else {
                this.context = context.getApplicationContext();

                // Apply prefix.
                String prefixedKey = applyKeyPrefix(eventKey);

                // Limit the key length to 40 characters.
                this.eventKey = prefixedKey.length() > 40 ? prefixedKey.substring(0, 40) : prefixedKey;
            }

            // Tests the constructor argument, not the field, so an empty incoming key disables the
            // builder.
            if (TextUtils.isEmpty(eventKey)) {
                if (GlobalState.instance.debug)
                    LogUtil.logWithStackTrace(TAG, "Empty event key received in the app, dumping stack trace.", new Throwable());

                enabled = false;
            }
        }

        @CheckResult(suggest = "#logEvent")
        public final void addParam(Object valueParam, String key) {
            if (!enabled) return;

            // An existing key keeps its position and only its value changes.
            for (EventParam param : params) {
                if (key.replace(" ", "_").equals(param.getKey())) {
                    // Replace the existing value.
                    param.setValue(valueParam);

                    return;
                }
            }

            // Add a replaceable param. This will replace spaces with underscores.
            params.add(new EventParam(key.replace(" ", "_"), valueParam));
        }

        /**
         * Logs the event.
         */
        public final void log() {
            if (!enabled) return;

            Context appContext = context;
            if (appContext != null) {
                if (appContext.getApplicationContext() != null) appContext = appContext.getApplicationContext();

                // Consent is passed but the module is not initialized yet.
                if ((!(appContext instanceof ConsentInterface) || ((ConsentInterface) appContext).isConsentPassed())
                        && !Analytics.isInitialized()) {
                    Object timeElapsed = 0L;
                    ElapsedTimeGetter elapsedTimeGetter = new ElapsedTimeGetter();
                    waitForResult:
                    {
                        if (GlobalState.isMainThread()) {
                            timeElapsed = elapsedTimeGetter.get(null);
                        } else {
                            // Run the getter on the handler thread and wait for its result.
                            Object lock = new Object();
                            AtomicBoolean resultSet = new AtomicBoolean(false);
                            GlobalState.ResultHolder resultHolder = new GlobalState.ResultHolder<>();
                            // Off the main thread, the getter is posted to the front of the
                            // handler queue and this thread blocks until it sets the result. An
                            // interrupt leaves the elapsed time at 0.
                            GlobalState.instance.handler.postAtFrontOfQueue(
                                    new BlockingCallTask(resultHolder, elapsedTimeGetter, lock, resultSet));
                            synchronized (lock) {
                                if (!resultSet.get()) {
                                    try {
                                        lock.wait();
                                    } catch (InterruptedException e) {
                                        break waitForResult;
                                    }
                                }
                                if (resultSet.get()) {
                                    timeElapsed = resultHolder.value;
                                }
                            }
                        }
                    }

                    // If not initialized for more than 10 seconds, stop and report an error.
                    if ((Long) timeElapsed > 10000L && GlobalState.instance.debug) {
                        ErrorRaiser.raise("BGNAnalytics library is not initialized 10 seconds after consent is passed. It needs to be initialized in the application class.");
                        return;
                    }
                }
            }

            // The holder is TRUE only while dispatch is in progress and is set FALSE once it
            // returns, whether the task ran inline or was deferred.
            BooleanHolder<Boolean> pendingHolder = new BooleanHolder<>(Boolean.TRUE);
            // eventKey is already prefixed, so this call leaves it unchanged.
            dispatch(applyKeyPrefix(eventKey),
                    new LogEventTask(this, pendingHolder,
                            new WeakReference<>(context), eventKey, this.params));
            pendingHolder.value = Boolean.FALSE;
        }

        public final void dispatch(String eventKey, LogEventTask task) {
            // Before readiness the task waits in eventQueue instead of running.
            if (!isReady(context)) {
                enqueuePending(task);
                LogUtil.verbose(TAG);
                return;
            }

            // Does current thread own the lock for initialization?
            boolean isInitializationThread = Thread.holdsLock(instance.initLock);

            // In order to handle the event, we need the current state of pendingSdkInit.
            final boolean pendingSdkInit;

            synchronized (instance.sdkLock) {
                pendingSdkInit = instance.pendingSdkInit;
            }

            // The thread holding initLock runs the task inline even while initialization is
            // pending.
            if (isInitializationThread) { // The current thread holds the initialization lock.
                task.run();
            } else if (pendingSdkInit) {// Component initialization requested but not fulfilled yet.
                // Hand the event over so it is sent after the pending initialization.
                GlobalState.execute(new DeferredLogEventTask(this, eventKey, task), false);
            } else {
                task.run();
            }
        }
    }

    // Initializer class.
    public static final class Initializer {

        // Custom action callback.
        public Action callback;
        public String callbackKey = null;

        public final Application application;
        public final String appPrefix;
        public final String flurryKey;

        public boolean crashlyticsEnabled;

        /**
         * Creates the initializer for Firebase and Facebook analytics.
         *
         * @param app        The application class.
         * @param appPrefix  The app prefix to be used for events.
         * @param flurryKey  The flurry key to be used for events.
         */
        @SuppressLint("CheckResult")
        public Initializer(@NonNull Application app, @NonNull String appPrefix, @NonNull String flurryKey) {
            // Constructing has side effects on the shared instance: Firebase analytics and
            // messaging are registered, and Crashlytics only outside debug builds.
            this.application = app;
            this.appPrefix = appPrefix;
            this.flurryKey = flurryKey;

            // Crashlytics will be disabled if debugging.
            GlobalState.initialize(app);

            this.crashlyticsEnabled = !GlobalState.instance.debug;

            instance.componentQueues.put(AnalyticsComponentType.FIREBASE_ANALYTICS, new BoundedQueue<>(10));
            instance.componentQueues.put(AnalyticsComponentType.FIREBASE_MESSAGING, new BoundedQueue<>(10));

            if (this.crashlyticsEnabled) {
                instance.componentQueues.put(AnalyticsComponentType.CRASHLYTICS, new BoundedQueue<>(10));
            } else {
                instance.componentQueues.remove(AnalyticsComponentType.CRASHLYTICS);
            }
        }

        /**
         * Enables Flurry analytics using the application flurry key.
         */
        @CheckResult
        public final void enableFlurry() {
            this.callbackKey = "YOUR_FLURRY_API_KEY";

            // Registration makes isComponentEnabled accept Flurry.
            instance.componentQueues.put(AnalyticsComponentType.FLURRY_ANALYTICS, new BoundedQueue<>(10));
        }

        public final void start() {
            // The application must implement the consent interface.
            if (application instanceof ConsentInterface) {

                // Enforce having crashlytics on release.
                if (!GlobalState.instance.debug//Check if the app has release configuration.
                        && !instance.componentQueues.containsKey(AnalyticsComponentType.CRASHLYTICS)) {

                    ArgumentThrower.throwIllegalArgument("Crashlytics is disabled on release build and must be activated.");

                    return;
                }

                ConsentInterface app = (ConsentInterface) application;

                GlobalState.initialize(application);

                // Get the instance.
                Analytics analytics = instance;

                // Set the properties.
                analytics.application = application;
                // Setting the prefix makes isInitialized true; application is assigned first so
                // isThirdPartyEnabled sees it.
                analytics.keyPrefix = appPrefix.concat("_");

                // Register the lifecycle tracker once.
                LifecycleTracker analyticsListener = LifecycleTracker.INSTANCE;
                // The flag keeps repeated start() calls from registering the callbacks twice.
                if (!analyticsListener.registered) {
                    application.registerActivityLifecycleCallbacks(analyticsListener);
                    analyticsListener.registered = true;
                }

                GlobalState.execute(new InitializeTask(flurryKey, application, callbackKey, app, callback), false);
            } else {

                ErrorRaiser.raise("The application class must extend from \"BGNApplication\" or explicitly implement the interface \"BGNConsentInterface\"");
            }
        }
    }
}
