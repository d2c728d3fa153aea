/*
 * Holds the app's purchase and subscription state in static fields. Two boolean flags are stored
 * in SharedPreferences under keys built by prefKey, and an in-memory SubscriptionStatus is kept
 * with lastStatus for change detection. Listener registries and active-screen sets are kept as
 * well. manageSubscriptionStatus is the central entry: it decides whether a status needs
 * dispatching, records it, and branches per state into setSubscribed or setInAppPurchase,
 * refreshSubscriptions or grantPremium, and dispatchPurchasesUpdated, which builds a
 * PurchaseSnapshot and goes on only when it differs from the last one. The queries
 * hasSubscription, hasInAppPurchase, hasActivePurchases and isPremiumFree combine premiumOverride,
 * ignorePurchasesFile, the stored flags and the current status. Flag reads and writes need
 * isInitialized and prefs created by initPreferences first, and fragmentCallbacks mirrors the
 * activity tracker for fragments.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvano.analytics.Analytics;
import com.syvano.manifest.backupagent.BGNBackupAgent;
import com.syvano.manifest.backupagent.PurchaseSaveTask;
import com.syvano.purchases.BGNPendingSubscriptionWorker;

import app.debugpanel.DebugPanel;
import app.prefs.SharedPreferencesWrapper;
import app.host.ActivityHost;
import app.recycler.util.AttemptLimiter;
import app.recycler.util.ValueHolder;
import app.ui.ActivityHolder;
import app.ui.Dismissible;
import app.ui.ManageSubscriptionNotice;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class PurchasesManager {
    /**
     * When true, dispatchPurchases and dispatchPurchasesUpdated only log a notice, while
     * hasActivePurchases and isPremiumFree return false. It goes back to false when the last
     * billing-aware screen goes away.
     */
    public static volatile boolean ignorePurchasesFile;
    /**
     * Forces hasInAppPurchase, hasSubscription and hasActivePurchases to true. isPremiumFree still
     * checks the debug panel's "show_ads" flag and ignorePurchasesFile before it.
     */
    public static volatile boolean premiumOverride;
    /**
     * Built lazily by prefKey on the first read or write of the flag, and null until then;
     * subscriptionKey below works the same way.
     */
    public static String inAppPurchaseKey;
    public static String subscriptionKey;
    /**
     * Fallback only: getApplication prefers AppBase.instance. setApplication and updateApplication
     * fill this field only while getApplication still returns null.
     */
    @Nullable
    public static Application application;
    @Nullable
    public static SharedPreferences prefs;
    /**
     * Replaced by a new timer on every startDispatchTimer call.
     */
    @Nullable
    public static DispatchTimer dispatchTimer;
    /**
     * Replaced on every initPreferences call, which happens on each create, start and resume of a
     * billing-aware activity or fragment.
     */
    @Nullable
    public static SyncedTask scheduleTask;

    // Preference key names, turned into stored keys by prefKey
    public static final byte[] subscriptionKeyBytes = { 104, 97, 115, 95, 115, 117, 98, 115, 99, 114, 105, 112, 116, 105, 111, 110 };
    public static final byte[] inAppKeyBytes = { 104, 97, 115, 95, 105, 110, 95, 97, 112, 112, 95, 112, 117, 114, 99, 104, 97, 115, 101 };
    /**
     * Insertion-ordered, so the debug join in addAnalyticsEvent lists events in the order they
     * were first added, and repeated events collapse into one entry.
     */
    public static final LinkedHashSet analyticsEvents = new LinkedHashSet();
    /**
     * Purchase tokens collected while a subscription is on account hold; cleared when an in-app
     * purchase is recorded as true.
     */
    public static final HashSet purchaseTokens = new HashSet();
    /**
     * Class names of started billing-aware activities, maintained by ActivityLifecycleTracker.
     */
    public static final HashSet startedActivities = new HashSet();
    /**
     * GlobalState.keyOf keys of resumed billing-aware fragments; emptying it is one condition for
     * the reset in removeFragment.
     */
    public static final HashSet activeFragmentKeys = new HashSet();
    /**
     * Advertising ids that isPremiumFree treats as premium when no in-app flag is stored.
     */
    public static final HashSet adIds = new HashSet();

    public static final Set<String> syncedSet = Collections.synchronizedSet(new HashSet());

    /**
     * Screens and workers waiting for purchase updates. Any entry here makes hasActiveScreens
     * true, and every access locks on the set.
     */
    public static final LinkedHashSet pendingWorkers = new LinkedHashSet();
    /**
     * Workers registered with isListenAllChanges. While this set is non-empty,
     * manageSubscriptionStatus dispatches on every call.
     */
    public static final LinkedHashSet listenAllWorkers = new LinkedHashSet();
    public static final HashSet cachedSkus = new HashSet();
    public static final Object lock = new Object();

    /**
     * Decides how a CANCELED status is read: true means the subscription is over, false means
     * premium still holds until it ends.
     */
    public static final AtomicBoolean cancelledFlag = new AtomicBoolean(false);

    /**
     * The last snapshot that dispatchPurchasesUpdated let through. manageSubscriptionStatus clears
     * it when it decides to dispatch, so the next snapshot is not compared against the old one.
     */
    public static volatile PurchaseSnapshot lastSnapshot = null;
    public static volatile boolean initialized = false;
    /**
     * Current status, read by the queries after ensureSubscriptionStatus. lastStatus holds the
     * previous status that manageSubscriptionStatus compares against.
     */
    public static SubscriptionStatus subscriptionStatus = SubscriptionState2.parseUnknown();
    public static SubscriptionStatus lastStatus = SubscriptionState2.UNKNOWN;
    public static ManageSubscriptionNotice entryPoint = ManageSubscriptionNotice.DRAWER;

    /**
     * Fragment counterpart of ActivityLifecycleTracker, registered recursively on each
     * AppCompatActivity's fragment manager.
     */
    public static final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public final void onFragmentAttached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull Context context) {
            if (PurchasesManager.isBillingAware(fragment)) {
                attachApplication(fragment);
            }

            PurchasesManager.updateApplication(fragment);
            // A listener fragment starts a fresh dispatch timer as soon as it is attached.
            if (fragment instanceof PurchasesListener) {
                PurchasesManager.startDispatchTimer();
            }
        }

        @Override
        public final void onFragmentPaused(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            // removeFragment runs on pause, destroy and detach. Each of its set removals is a
            // no-op when repeated, but the reset check at its end is evaluated each time.
            removeFragment(fragment);
        }

        @Override
        public final void onFragmentDestroyed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            removeFragment(fragment);
        }

        @Override
        public final void onFragmentStarted(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            PurchasesManager.updateApplication(fragment);
        }

        @Override
        public final void onFragmentCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
            if (PurchasesManager.isBillingAware(fragment)) {
                attachApplication(fragment);
            }
        }

        @Override
        public final void onFragmentResumed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            if (PurchasesManager.isBillingAware(fragment)) {
                // Keys are added on resume and removed on stop, so the set holds fragments
                // currently in the foreground.
                PurchasesManager.activeFragmentKeys.add(GlobalState.keyOf(fragment));
                attachApplication(fragment);
            }

            if (fragment instanceof ActivityHost) {
                ActivityHolder.push((ActivityHost)fragment);
            }

            if (fragment instanceof PurchasesListener) {
                synchronized (PurchasesManager.pendingWorkers) {
                    PurchasesManager.pendingWorkers.add((PurchasesListener)fragment);
                }

                PurchasesManager.notifyListeners();
            }

        }

        @Override
        public final void onFragmentStopped(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            // getActivity can be null once a fragment has left its activity; a null activity
            // counts as not changing configuration, so the key is removed.
            if ((fragment.getActivity() == null || !fragment.getActivity().isChangingConfigurations()) && PurchasesManager.isBillingAware(fragment)) {
                PurchasesManager.activeFragmentKeys.remove(GlobalState.keyOf(fragment));
            }

            PurchasesManager.updateApplication(fragment);
        }

        @Override
        public final void onFragmentDetached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            removeFragment(fragment);
        }

        // Undoes the registrations made on resume. Then, like onActivityDestroyed, it resets the
        // flags once no billing-aware fragment is resumed and hasActiveScreens is false.
        private void removeFragment(@NonNull Fragment fragment) {
            if (fragment instanceof PurchasesListener) {
                synchronized (PurchasesManager.pendingWorkers) {
                    PurchasesManager.pendingWorkers.remove((PurchasesListener)fragment);
                }
            }

            if (fragment instanceof ActivityHost) {
                ActivityHost screen = (ActivityHost)fragment;
                ActivityHolder.removeActivity(screen);
            }

            if (PurchasesManager.isBillingAware(fragment) && PurchasesManager.activeFragmentKeys.size() == 0 && !PurchasesManager.hasActiveScreens()) {
                PurchasesManager.getBillingManager();
                PurchasesManager.ignorePurchasesFile = false;
                PurchasesManager.lastStatus = SubscriptionState2.UNKNOWN;
                AppLog.prepareTag("BGNPurchasesManager");
                synchronized (PurchasesManager.lock) {
                }
            }

        }

        private void attachApplication(@NonNull Fragment fragment) {
            // Only an application context that is an Application can be passed on; otherwise
            // nothing is set up.
            if (fragment.getContext() != null && fragment.getContext().getApplicationContext() instanceof Application) {
                PurchasesManager.initPreferences((Application)fragment.getContext().getApplicationContext());
            }

        }
    };

    static {
        new HashMap<>();
        new LinkedHashMap<>();
        new HashSet<>();
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new ValueHolder<>();
        new ValueHolder<>();
        new ValueHolder<>();
        new ValueHolder<>();
        new ValueHolder<>();
        new AtomicInteger(0);
        new AtomicBoolean(false);
        new ArrayList<>();
        NumberFormat localFormat = NumberFormat.getInstance(Locale.getDefault());
        NumberFormat usFormat = NumberFormat.getInstance(Locale.US);
        ((DecimalFormat) localFormat).applyPattern("#.##");
        ((DecimalFormat) usFormat).applyPattern("#.##");
    }

    /**
     * The stored preference key for one of the key byte arrays: an opaque, stable name.
     */
    static String prefKey(byte[] keyBytes) {
        // Arrays.hashCode depends only on the bytes, so the key is the same on every run. For the
        // array {1} the hash is 31*1+1=32, giving "k20"; a hash of -1 would give "kffffffff".
        return "k" + Integer.toHexString(java.util.Arrays.hashCode(keyBytes));
    }

        /**
         * Synchronized on the class like getApplication and setApplication, so the null check and
         * the assignment cannot interleave with them.
         */
        public static synchronized void updateApplication(Fragment fragment) {
        if (getApplication() == null && fragment != null && fragment.getContext() != null && fragment.getContext().getApplicationContext() instanceof Application) {
            PurchasesManager.application = (Application)fragment.getContext().getApplicationContext();
        }

    }

    /**
     * The flag is written only when initialized and an editor is available; apply() updates the
     * in-memory prefs at once and saves in the background.
     */
    public static void setInAppPurchase(boolean inAppPurchased) {
        if (isInitialized()) {
            if (hasPrefsEditor()) {
                SharedPreferences.Editor editor = prefs.edit();
                if (inAppPurchaseKey == null) {
                    inAppPurchaseKey = prefKey(inAppKeyBytes);
                }

                editor.putBoolean(inAppPurchaseKey, inAppPurchased).apply();
            }

            // Recording a purchase pushes IN_APP_PURCHASE through manageSubscriptionStatus. That
            // call may come back here with true, but it has already set lastStatus to this status,
            // so the nested call no longer sees a status change.
            if (inAppPurchased) {
                purchaseTokens.clear();
                manageSubscriptionStatus(SubscriptionState2.IN_APP_PURCHASE);
            }

        }
    }

    /**
     * Unlike setInAppPurchase, this only stores the flag and never changes the status.
     */
    public static void setSubscribed(boolean subscribed) {
        if (isInitialized()) {
            if (hasPrefsEditor()) {
                SharedPreferences.Editor editor = prefs.edit();
                if (subscriptionKey == null) {
                    subscriptionKey = prefKey(subscriptionKeyBytes);
                }

                editor.putBoolean(subscriptionKey, subscribed).apply();
            }

        }
    }

    /**
     * True while any screen or worker waits in pendingWorkers. Otherwise the answer comes from
     * NetworkHolder.connection, or from DefaultConnection.INSTANCE when that is null.
     */
    public static boolean hasActiveScreens() {
        boolean hasWorkers;
        synchronized (pendingWorkers) {
            hasWorkers = pendingWorkers.size() > 0;
        }
        if (hasWorkers) {
            return true;
        }
        Connection connection = NetworkHolder.connection;
        return (connection == null ? DefaultConnection.INSTANCE : connection).isConnected();
    }

    /**
     * Both conditions are needed: the object must implement BillingAware and also ask for the
     * billing client.
     */
    public static boolean isBillingAware(Object lifecycle) {
        return lifecycle instanceof BillingAware && ((BillingAware)lifecycle).shouldInitializeBillingClient();
    }

    public static void startDispatchTimer() {
        if (isInitialized()) {
            GlobalState.ensureMainThread();
            getBillingManager();
            // Must run on the main thread, as checked just above. A Throwable recording the
            // caller's stack is passed only when debugging is enabled.
            dispatchTimer = new DispatchTimer(1, true, GlobalState.instance.debugEnabled ? new Throwable() : null);
            getBillingManager();
        }
    }

    public static void initPreferences(Application launchingApplication) {
        // Only the first non-null Application creates prefs; later calls keep the existing
        // instance.
        if (prefs == null && launchingApplication != null) {
            prefs = PrefsFactory.create(launchingApplication);
        }

        getBillingManager();
        getBillingManager();
        scheduleTask = new SyncedTask(7);
        getBillingManager();
    }

    /**
     * Blank input is dropped. For example, " buy " is stored as "buy", while null or
     * whitespace-only input becomes empty after trimming and is skipped.
     */
    public static void addAnalyticsEvent(String event) {
        if (event != null) {
            event = event.trim();
        }

        if (!TextUtils.isEmpty(event)) {
            // The literal text "null" is rejected, with a debug log when debugging is enabled.
            if (event.equals("null")) {
                if (GlobalState.instance.debugEnabled) {
                    AppLog.debug("BGNPurchasesManager", "Not adding \"null\" event.", new Throwable());
                }

            } else {
                analyticsEvents.add(event);
                if (GlobalState.instance.debugEnabled) {
                    Analytics.checkInitialized();
                    TextUtils.join("_", analyticsEvents);
                    AppLog.prepareTag("BGNPurchasesManager");
                }

            }
        }
    }

    public static void registerWorker(@NonNull final BGNPendingSubscriptionWorker worker) {
        // The map stays empty here, so the list handed to the worker is empty and it is notified
        // only when isBillingReady is true.
        HashMap ownedPurchases = new HashMap();
        synchronized (lock) {
        }

        // Wrapped as unmodifiable so a worker cannot change the list it receives.
        final List<SkuDetails> purchases = Collections.unmodifiableList(new ArrayList<SkuDetails>(ownedPurchases.values()));
        // Listen-all workers go into listenAllWorkers, which keeps manageSubscriptionStatus
        // dispatching; all other workers join pendingWorkers.
        if (worker.isListenAllChanges()) {
            synchronized (listenAllWorkers) {
                listenAllWorkers.add(worker);
            }

            if (isBillingReady() || !purchases.isEmpty()) {
                worker.onPurchasesReady(purchases);
            }
        } else {
            synchronized (pendingWorkers) {
                pendingWorkers.add(worker);
            }

            if (isBillingReady() || !purchases.isEmpty()) {
                worker.onPurchasesReady(purchases);
            }
        }

    }

    /**
     * When forced or when the in-app flag is stored, the flag is cleared and a snapshot is
     * dispatched with the stored subscription flag as premium. For example,
     * refreshInAppPurchases(false) with no stored flag skips straight to dispatchPurchases.
     */
    public static void refreshInAppPurchases(boolean forceDispatch) {
        if (forceDispatch || hasInAppPurchase()) {
            setInAppPurchase(false);
            dispatchPurchasesUpdated(hasSubscription());
        }

        hasSubscription();
        dispatchPurchases();

    }

    /**
     * Mirror of refreshInAppPurchases: it clears the subscription flag and dispatches with the
     * in-app flag as premium.
     */
    public static void refreshSubscriptions(boolean forceDispatch) {
        if (forceDispatch || hasSubscription()) {
            setSubscribed(false);
            dispatchPurchasesUpdated(hasInAppPurchase());
        }

        hasInAppPurchase();
        dispatchPurchases();

    }

    /**
     * Does nothing unless initialized, and only logs while ignorePurchasesFile is set.
     */
    public static void dispatchPurchases() {
        if (isInitialized()) {
            if (ignorePurchasesFile) {
                AppLog.notice("BGNPurchasesManager", "Skipping dispatching updated purchases, ignore purchases file exists. Kill the app and restart again to listen for actual changes.");
            } else {
                boolean debug = GlobalState.instance.debugEnabled;
                if (debug) {
                    if (debug) {
                        new Throwable();
                    }

                    AppLog.prepareTag("BGNPurchasesManager");
                }

                getBillingManager();
            }
        }
    }

    public static void notifyListeners() {
        if (isInitialized()) {
            synchronized (lock) {
            }
        }
    }

    /**
     * The snapshot is built from the passed premium value and fresh queries, and it is dispatched
     * only when GlobalState.sameValue finds it differs from lastSnapshot.
     */
    public static void dispatchPurchasesUpdated(boolean premium) {
        if (isInitialized()) {
            if (ignorePurchasesFile) {
                AppLog.notice("BGNPurchasesManager", "Skipping dispatching updated purchases, ignore purchases file exists. Kill the app and restart again to listen for actual changes.");
            } else {
                PurchaseSnapshot snapshot = new PurchaseSnapshot();
                snapshot.premium = premium;
                // This field takes isPremiumFree, which also counts stored subscriptions and
                // whitelisted ad ids, not just hasInAppPurchase.
                snapshot.inAppPurchased = isPremiumFree();
                // With the debug panel's "show_ads" on, showAdsDisabled is false whatever the user owns.
                snapshot.showAdsDisabled = DebugPanel.isShowAdsOn() ? false : hasActivePurchases();
                // The status is refreshed before each of the three state reads.
                ensureSubscriptionStatus(false);
                snapshot.inGracePeriod = subscriptionStatus == SubscriptionState2.GRACE_PERIOD;
                ensureSubscriptionStatus(false);
                snapshot.onAccountHold = subscriptionStatus == SubscriptionState2.ACCOUNT_HOLD;
                ensureSubscriptionStatus(false);
                snapshot.paused = subscriptionStatus == SubscriptionState2.PAUSED;
                if (!GlobalState.sameValue(lastSnapshot, snapshot)) {
                    lastSnapshot = snapshot;
                    GlobalState state = GlobalState.instance;
                    if (state.debugEnabled) {
                        String message = MessageBuilder.buildMessage("Dispatching purchases updated with value: ", premium);
                        Throwable trace = state.debugEnabled ? new Throwable() : null;
                        Log.w(AppLog.prepareTag("BGNPurchasesManager"), message, trace);
                    }

                    getBillingManager();
                }
            }
        }

    }

    /**
     * Stores the subscription flag and dispatches premium unless the flag is already stored; a
     * forced call always does both. dispatchPurchases runs in every case.
     */
    public static void grantPremium(boolean forcePremiumDispatch) {
        if (forcePremiumDispatch || !hasSubscription()) {
            setSubscribed(true);
            dispatchPurchasesUpdated(true);
        }

        dispatchPurchases();

    }

    public static void ensureSubscriptionStatus(boolean forceRestorePurchases) {
        // The limit of 1 acts as a re-entrancy guard: a call made while an earlier one still holds
        // the attempt returns at once. Both branches release the attempt when they finish.
        if (!AttemptLimiter.isLimitReached("ensureSubscriptionStatus")) {
            AttemptLimiter.recordAttemptWithLimit("ensureSubscriptionStatus", 1);
            if (subscriptionStatus == null) {
                subscriptionStatus = SubscriptionState2.parseUnknown();
            }

            // Before initialization only a null status is repaired; the free-premium check below
            // is skipped.
            if (!initialized) {
                AttemptLimiter.releaseAttempt("ensureSubscriptionStatus");
            } else {
                new BillingExecutable(10) {
                    @Override
                    public final void execute() {
                        // Only unresolved states are checked for free premium, and only when the
                        // application implements Dismissible.
                        if (subscriptionStatus == SubscriptionState2.UNKNOWN || subscriptionStatus == SubscriptionState2.NO_SUBSCRIPTIONS) {
                            Application app = getApplication();
                            if (app != null && app instanceof Dismissible) {
                                Dismissible pp = (Dismissible)app;
                                if (!AttemptLimiter.isLimitReached("ensureFreePremiumEnded")) {
                                    AttemptLimiter.recordAttemptWithLimit("ensureFreePremiumEnded", 1);
                                    if (PurchasesManager.isPremiumFree()) {
                                        SubscriptionState2 state = SubscriptionState2.parseUnknown();
                                        new FreePremiumGrant(forceRestorePurchases, state);
                                        if (forceRestorePurchases) {
                                            getBillingManager();
                                            getBillingManager();
                                            getBillingManager();
                                            getBillingManager();
                                        }
                                    } else {
                                        AppLog.prepareTag("BGNPurchasesManager");
                                    }

                                    AttemptLimiter.releaseAttempt("ensureFreePremiumEnded");
                                }
                            }
                        }

                    }
                };
                if (forceRestorePurchases) {
                    getBillingManager();
                    getBillingManager();
                    getBillingManager();
                    getBillingManager();
                }

                AttemptLimiter.releaseAttempt("ensureSubscriptionStatus");
            }
        }
    }

    /**
     * Synchronized with setApplication and updateApplication. AppBase.instance wins whenever it is
     * set.
     */
    public static synchronized Application getApplication() {
        Application instance = AppBase.instance;
        if (instance != null) {
            return instance;
        }
        return application;
    }

    @Nullable
    public static SkuDetails getSkuDetails(String sku) {
        synchronized (lock) {
        }
        return null;
    }

    /**
     * Creates BillingManager.instance when it is missing or has no application, and otherwise
     * returns the existing instance.
     */
    public static BillingManager getBillingManager() {
        synchronized (lock) {
        }
        // Reads the field directly rather than getApplication(), so AppBase.instance is not
        // consulted here.
        Application app = application;
        BillingManager manager = BillingManager.instance;
        if (manager == null || manager.application == null) {
            BillingManager.instance = new BillingManager(app);
        }

        return BillingManager.instance;
    }

    /**
     * ignorePurchasesFile wins over premiumOverride. After those two checks, false is returned
     * only when the status is inactive, neither flag is stored, and the status is not
     * ACCOUNT_HOLD.
     */
    public static boolean hasActivePurchases() {
        if (ignorePurchasesFile) {
            return false;
        } else if (premiumOverride) {
            return true;
        } else {
            ensureSubscriptionStatus(false);
            // For CANCELED, inactivity is cancelledFlag itself. With no stored flags, CANCELED
            // gives false when the flag is true and true when it is false.
            boolean inactive = subscriptionStatus == SubscriptionState2.CANCELED
                    ? cancelledFlag.get()
                    : !subscriptionStatus.isActiveSubscription() && !subscriptionStatus.isActivePremiumPurchases();
            if (inactive && !hasSubscription() && !hasInAppPurchase()) {
                ensureSubscriptionStatus(false);
                if (subscriptionStatus != SubscriptionState2.ACCOUNT_HOLD) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Answers false before initialization or without an editor, unless premiumOverride is set.
     */
    public static boolean hasInAppPurchase() {
        if (isInitialized()) {
            if (premiumOverride) {
                return true;
            } else if (!hasPrefsEditor()) {
                return false;
            } else {
                SharedPreferences localPrefs = prefs;
                if (inAppPurchaseKey == null) {
                    inAppPurchaseKey = prefKey(inAppKeyBytes);
                }

                // A missing key reads as false.
                return localPrefs.getBoolean(inAppPurchaseKey, false);
            }
        } else {
            return false;
        }
    }

    /**
     * Checks run in this order: the debug panel's "show_ads", ignorePurchasesFile, premiumOverride, a stored
     * subscription outside account hold, the in-app flag, and finally the advertising id
     * whitelist.
     */
    public static boolean isPremiumFree() {
        if (DebugPanel.isShowAdsOn()) {
            return false;
        } else if (ignorePurchasesFile) {
            return false;
        } else if (premiumOverride) {
            return true;
        } else {
            // A stored subscription alone is not enough: the status must be outside ACCOUNT_HOLD
            // and still count as active premium, with CANCELED counting only while cancelledFlag
            // is false.
            if (hasSubscription()) {
                ensureSubscriptionStatus(false);
                if (subscriptionStatus != SubscriptionState2.ACCOUNT_HOLD) {
                    ensureSubscriptionStatus(false);
                    boolean premiumActive;
                    if (subscriptionStatus == SubscriptionState2.CANCELED) {
                        premiumActive = !cancelledFlag.get();
                    } else {
                        premiumActive = subscriptionStatus.isActivePremiumPurchases();
                    }

                    if (premiumActive) {
                        return true;
                    }
                }
            }

            // Without a stored in-app flag, premium falls back to the advertising id in default
            // preferences, looked up in adIds only when initialized.
            if (!hasInAppPurchase()) {
                boolean adIdWhitelisted;
                if (isInitialized() && adIds.contains(SharedPreferencesWrapper.openDefault(GlobalState.instance.context).getString("com.sampledev.analyticsmodule.ADVERTISEMENT_ID", ""))) {
                    adIdWhitelisted = true;
                } else {
                    adIdWhitelisted = false;
                }

                if (!adIdWhitelisted) {
                    return false;
                }
            }

            return true;
        }
    }

    public static boolean hasSubscription() {
        if (isInitialized()) {
            if (premiumOverride) {
                return true;
            } else if (!hasPrefsEditor()) {
                return false;
            } else {
                // Same key handling as hasInAppPurchase, with false for a missing key.
                SharedPreferences localPrefs = prefs;
                if (subscriptionKey == null) {
                    subscriptionKey = prefKey(subscriptionKeyBytes);
                }

                return localPrefs.getBoolean(subscriptionKey, false);
            }
        } else {
            // Before the billing client is set up, the app's one premium state answers (once the class has its status).
            return subscriptionStatus != null && app.subscription.PurchaseManager.INSTANCE.getEntitled();
        }
    }

    public static boolean isBillingReady() {
        Boolean ready = Boolean.FALSE;
        synchronized (lock) {
        }
        return ready;
    }

    public static boolean isBillingBusy() {
        Boolean busy = Boolean.FALSE;
        synchronized (lock) {
        }
        return busy;
    }

    public static boolean isInitialized() {
        Boolean ready = Boolean.FALSE;
        synchronized (lock) {
        }
        return ready;
    }

    public static boolean hasPrefsEditor() {
        if (isInitialized()) {
            // Needs both initialization and prefs created by initPreferences.
            return prefs != null && prefs.edit() != null;
        } else {
            return false;
        }
    }

    public static boolean hasPendingRequest() {
        // False when no foreground host is returned; otherwise the visibility check decides.
        // Callers skip refreshing or granting while this is true.
        ActivityHost screen = ActivityHolder.getForegroundActivity(500L);
        ScreenVisibilityCheck check = new ScreenVisibilityCheck();
        return (Boolean) (screen != null ? check.isVisible(screen) : Boolean.FALSE);
    }

    /**
     * Records the new status and then branches by state: ACCOUNT_HOLD, GRACE_PERIOD and
     * IN_APP_PURCHASE first, then the states that end a subscription, and finally the active
     * states, which grant premium.
     */
    public static void manageSubscriptionStatus(final SubscriptionStatus status) {
        boolean hasListener = !listenAllWorkers.isEmpty();
        // Any one reason is enough: a status change, stored flags disagreeing with the status, a
        // status that requires a timer before or now, or any listen-all worker. For example, going
        // from PAUSED to GRACE_PERIOD always dispatches.
        boolean shouldDispatch = lastStatus != status || status.isActiveSubscription() != hasSubscription() || status.isActivePremiumPurchases() != hasActivePurchases() || status.requiresTimer()
                || lastStatus != null && lastStatus.requiresTimer() || hasListener;

        // A narrower test, passed on as the force flag of refreshSubscriptions and grantPremium.
        boolean isStatusDifferent = lastStatus != status || status.requiresTimer();
        if (GlobalState.instance.debugEnabled) {
            String msg = String.format("manageSubscriptionStatus called with status: %1$s, oldStatus: %2$s should dispatch: %3$s, isDifferent: %4$s", status, lastStatus, shouldDispatch, isStatusDifferent);
            Throwable trace = new Throwable();
            Log.w(AppLog.prepareTag("BGNPurchasesManager"), msg, trace);
        }

        if (shouldDispatch) {
            lastSnapshot = null;
        }

        // Both fields are set before branching, so the nested refresh, grant and dispatch calls
        // read the new status.
        subscriptionStatus = status;
        lastStatus = status;
        final Purchase purchase = status.getRelatedPurchase();
        // Account hold acts only when it has a related purchase. It keeps the purchase's token,
        // clears the stored subscription, and queues the hold callback for when a screen is ready.
        if (SubscriptionState2.ACCOUNT_HOLD.equals(status)) {
            if (purchase != null) {
                purchaseTokens.add(purchase.getPurchaseToken());
                if (!hasPendingRequest() && shouldDispatch) {
                    refreshSubscriptions(isStatusDifferent);
                }

                if (shouldDispatch) {
                    ActivityHolder.runWhenReady(true, new AccountHoldCallback(purchase));
                }
            }
        } else if (SubscriptionState2.GRACE_PERIOD.equals(status)) {
            // The grace-period callback is queued on every call, even when nothing is dispatched;
            // premium is kept through grantPremium.
            ActivityHolder.runWhenReady(true, new GracePeriodCallback(purchase));
            if (!hasPendingRequest() && shouldDispatch) {
                grantPremium(isStatusDifferent);
            }
        } else if (SubscriptionState2.IN_APP_PURCHASE.equals(status)) {
            // The in-app flag is written again only on a status change or when it is not yet
            // stored, which ends the loop back through setInAppPurchase.
            if (!hasPendingRequest() && shouldDispatch) {
                if (isStatusDifferent || !hasInAppPurchase()) {
                    setInAppPurchase(true);
                    dispatchPurchasesUpdated(true);
                }

                dispatchPurchases();
            }
        } else if (!SubscriptionState2.SUBSCRIBED.equals(status) && !SubscriptionState2.FREE_TRIAL.equals(status) && !SubscriptionState2.FREE_TRIAL_PAUSE_INITIATED.equals(status) && !SubscriptionState2.SUBSCRIBED_PAUSE_INITIATED.equals(status)) {
            // A finished cancellation is rewritten as NO_SUBSCRIPTIONS, keeping the purchase,
            // while lastStatus stays CANCELED; a pending one keeps premium.
            if (SubscriptionState2.CANCELED.equals(status)) {
                if (!hasPendingRequest()) {
                    if (cancelledFlag.get()) {
                        subscriptionStatus = SubscriptionState2.NO_SUBSCRIPTIONS.setRelatedPurchase(purchase);
                        refreshSubscriptions(isStatusDifferent);
                    } else if (shouldDispatch) {
                        grantPremium(isStatusDifferent);
                    }
                }
            } else if (SubscriptionState2.PAUSED.equals(status)) {
                // The paused callback is queued and the stored subscription is cleared, both only
                // when dispatching.
                if (shouldDispatch) {
                    ActivityHolder.runWhenReady(true, new PurchaseCallback(purchase));
                }

                if (!hasPendingRequest() && shouldDispatch) {
                    refreshSubscriptions(isStatusDifferent);
                }
            } else if (!SubscriptionState2.EXPIRED.equals(status) && !SubscriptionState2.REVOKED.equals(status) && !SubscriptionState2.CANCELED_SYSTEM.equals(status)) {
                // Backup subscriptions are cleared on every call; the stored flags are cleared and
                // refreshed only when dispatching with no pending request.
                if (SubscriptionState2.NO_SUBSCRIPTIONS.equals(status)) {
                    BGNBackupAgent.clearSubscriptions();
                    if (!hasPendingRequest() && shouldDispatch) {
                        if (getApplication() instanceof Dismissible) {
                            setSubscribed(false);
                            refreshSubscriptions(isStatusDifferent);
                            setInAppPurchase(false);
                            refreshInAppPurchases(isStatusDifferent);
                        } else {
                            setSubscribed(false);
                            refreshSubscriptions(isStatusDifferent);
                            setInAppPurchase(false);
                            refreshInAppPurchases(isStatusDifferent);
                        }
                    }
                } else {
                    // Unrecognised statuses resolve to UNKNOWN_PREMIUM or UNKNOWN_FREE, but only
                    // for Dismissible apps. lastStatus goes back to UNKNOWN so the next call
                    // counts as a change.
                    boolean grantPremium;
                    boolean cancelSubscriptions = true;
                    // With billing ready nothing is granted, and the stored subscription is
                    // cleared only for an eligible app with a related purchase. While billing is
                    // idle but not ready, isPremiumFree decides and nothing is cleared. While
                    // busy, nothing is granted.
                    if (isBillingReady()) {
                        synchronized (lock) {
                        }
                        if (!BillingPolicy.isEligible(getApplication()) || status.getRelatedPurchase() == null) {
                            cancelSubscriptions = false;
                        }
                        grantPremium = false;
                    } else if (!isBillingBusy()) {
                        grantPremium = isPremiumFree();
                        cancelSubscriptions = false;
                    } else {
                        grantPremium = false;
                    }

                    if (getApplication() instanceof Dismissible) {
                        if (GlobalState.instance.debugEnabled) {
                            new Throwable();
                            AppLog.prepareTag("BGNPurchasesManager");
                        }

                        // A busy client always resolves to UNKNOWN_FREE and refreshes both flags,
                        // whatever was decided above.
                        if (isBillingBusy()) {
                            AppLog.prepareTag("BGNPurchasesManager");
                            subscriptionStatus = SubscriptionState2.UNKNOWN_FREE.setRelatedPurchase(null);
                            lastStatus = SubscriptionState2.UNKNOWN;
                            refreshSubscriptions(isStatusDifferent);
                            refreshInAppPurchases(isStatusDifferent);
                        } else if (grantPremium) {
                            subscriptionStatus = SubscriptionState2.UNKNOWN_PREMIUM.setRelatedPurchase(null);
                            lastStatus = SubscriptionState2.UNKNOWN;
                            if (cancelSubscriptions) {
                                grantPremium(false);
                            }
                        } else {
                            subscriptionStatus = SubscriptionState2.UNKNOWN_FREE.setRelatedPurchase(null);
                            lastStatus = SubscriptionState2.UNKNOWN;
                            if (cancelSubscriptions) {
                                refreshSubscriptions(false);
                            }
                        }
                    } else if (GlobalState.instance.debugEnabled) {
                        new Throwable();
                        AppLog.prepareTag("BGNPurchasesManager");
                    }
                }
            } else {
                // The purchase's order id is removed from BGNBackupAgent.orderIds and a save task
                // is scheduled. If the collection changes during removal, the exception is
                // swallowed and the save still runs.
                List<Purchase> empty = Collections.singletonList(purchase);
                if (BGNBackupAgent.isEnabled() && empty.size() != 0) {
                    if (GlobalState.instance.debugEnabled) {
                        Log.w("BGNBackupAgent", "removeSubscriptions: Called.", new Throwable());
                    }

                    Collection<String> orderIds = BGNBackupAgent.orderIds;
                    if (orderIds != null) {
                        try {
                            for(Purchase p : empty) {
                                String orderId = p.getOrderId();
                                orderIds.remove(orderId);
                            }
                        } catch (ConcurrentModificationException ignored) {
                        }
                    }

                    GlobalState.schedule(new PurchaseSaveTask(empty), false);
                }

                // Ending states force the refresh, so the stored subscription flag is cleared even
                // when the status did not change.
                if (!hasPendingRequest() && shouldDispatch) {
                    refreshSubscriptions(true);
                }
            }
        } else if (!hasPendingRequest() && shouldDispatch) {
            grantPremium(true);
        }

        // The backup agent's state is updated and announced only when a package name is set and
        // the state actually changed.
        if (status instanceof SubscriptionState2) {
            final SubscriptionState2 asState2 = (SubscriptionState2)status;
            if (!TextUtils.isEmpty(BGNBackupAgent.packageName) && BGNBackupAgent.billingState != asState2) {
                BGNBackupAgent.billingState = asState2;
                GlobalState.schedule(new StateNotifier(asState2, 0), false);
            }
        }

        if (shouldDispatch) {
            Objects.toString(status);
            AppLog.prepareTag("BGNPurchasesManager");
            getBillingManager();
        }

    }

    /**
     * Keeps the first application known; later calls change nothing once getApplication returns
     * non-null.
     */
    public static synchronized void setApplication(Application application) {
        if (getApplication() == null) {
            PurchasesManager.application = application;
        }
    }

    /**
     * The six values a dispatch carries; equality over all of them is what lets
     * dispatchPurchasesUpdated skip repeats.
     */
    public static final class PurchaseSnapshot {
        public boolean premium;
        public boolean inAppPurchased;
        public boolean showAdsDisabled;
        public boolean inGracePeriod;
        public boolean onAccountHold;
        public boolean paused;

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof PurchaseSnapshot)) {
                return false;
            } else {
                PurchaseSnapshot that = (PurchaseSnapshot)o;
                return this.premium == that.premium && this.inAppPurchased == that.inAppPurchased && this.showAdsDisabled == that.showAdsDisabled && this.inGracePeriod == that.inGracePeriod && this.onAccountHold == that.onAccountHold && this.paused == that.paused;
            }
        }

        @Override
        public final int hashCode() {
            // Folds the booleans in field order with multiplier 31. All false gives 0, only paused
            // gives 1, and only premium gives 31^5 = 28629151.
            int i = ((this.premium ? 1 : 0) * 31 + (this.inAppPurchased ? 1 : 0)) * 31;
            int i2 = (i + (this.showAdsDisabled ? 1 : 0)) * 31;
            int i3 = (i2 + (this.inGracePeriod ? 1 : 0)) * 31;
            int i4 = (i3 + (this.onAccountHold ? 1 : 0)) * 31;
            int i5 = i4 + (this.paused ? 1 : 0);
            return i5;
        }
    }
}
