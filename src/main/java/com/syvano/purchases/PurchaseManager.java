/*
 * Static hub for billing state: it holds the current BillingSession, a purchase-status state
 * machine, premium flags kept in SharedPreferences, and two listener sets notified on the
 * session's task queue. Its activity and fragment lifecycle callbacks start billing for screens
 * that ask for it, register BillingHost screens and tear billing down when the last one goes.
 * setSubscriptionStatus is the core path: it compares the new status with the previous one,
 * rewrites the flags through the dispatch helpers and posts notices. Session queries fall back to
 * defaults without a session, and price helpers turn period codes and raw prices into text.
 */
package com.syvano.purchases;

import app.prefs.NoOpPreferences;

import app.debugpanel.DebugPanel;

import app.ui.ActivityHolder;
import app.ui.Dismissible;
import app.ui.ManageSubscriptionNotice;
import app.ui.PurchaseListener;
import app.ui.PurchaseWorkerCallbacks;
import app.ui.ResourceIds;

import billing.ActivityHost;
import billing.BillingHost;
import billing.BillingInitializable;
import billing.PurchaseState;
import billing.SkuLabels;

import session.BillingSession;

import tasks.TaskQueue;
import tasks.TaskQueueFactory;

import foreground.ForegroundState;

import app.recycler.util.AttemptLimiter;
import app.recycler.util.BgnUtils;
import util.DelayedTask;
import app.recycler.util.DeviceUtils;
import app.recycler.util.Logger;

import preference.PreferenceHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvano.analytics.BgnAnalytics;
import com.syvano.core.BaseApplication;
import com.syvano.core.LifecycleHost;
import com.syvano.manifest.backupagent.BGNBackupAgent;
import com.syvano.webservice.responses.SkuInfo;
import com.syvano.webservice.responses.SubscriptionPurchase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PurchaseManager {
	/**
	 * Bytes of the preference key for the subscription flag; getSubscriptionKey decodes them as
	 * UTF-8 on first use and caches the string.
	 */
	private static final byte[] subscriptionKeyBytes = {104, 97, 115, 95, 115, 117, 98, 115, 99, 114, 105, 112, 116, 105,
			111, 110};
	/**
	 * Bytes of the preference key for the in-app purchase flag, decoded and cached the same way by
	 * getInAppKey.
	 */
	private static final byte[] inAppKeyBytes = {104, 97, 115, 95, 105, 110, 95, 97, 112, 112, 95, 112, 117, 114, 99,
			104, 97, 115, 101};

	@Nullable
	private static Application application;
	/**
	 * Current billing session. Every query copies it under lock and treats null as no billing, so
	 * callers get their default value instead of an exception.
	 */
	@Nullable
	private static BillingSession billingHolder;

	/**
	 * Loaded once by getPreferences. Every flag read and write also goes through hasPreferences,
	 * which requires the session to report initialized.
	 */
	@Nullable
	private static SharedPreferences preferences;

	private static final Map<String, Long> subscriptionTimestamps = new HashMap<>();
	private static final Map<String, Purchase> purchasesByToken = new LinkedHashMap<>();
	/**
	 * Insertion-ordered and free of duplicates, so getTrackedSubscriptions joins names in the
	 * order they were first added.
	 */
	private static final Set<String> trackedEvents = new LinkedHashSet<>();
	/**
	 * Holds the f() value of each account-hold purchase seen by setSubscriptionStatus; saving an
	 * in-app purchase clears it.
	 */
	private static final Set<String> accountHoldTokens = new HashSet<>();
	/**
	 * Class names of started activities that ask for billing. Keyed by name, so instances of one
	 * class share a single entry; rotation does not remove it.
	 */
	private static final Set<String> activeActivities = new HashSet<>();
	/**
	 * Keys from BgnUtils.fragmentKey for started fragments that ask for billing; releaseFragment
	 * tears billing down only when this set is empty.
	 */
	private static final Set<String> startedActivities = new HashSet<>();
	private static final Set<String> premiumSkus = new HashSet<>();
	private static final Set<String> synchronizedSkus = Collections.synchronizedSet(new HashSet<>());
	/**
	 * Listeners that do not ask for all changes. They receive purchases-ready lists, state changes
	 * and the deduplicated purchases-updated notice; every access synchronizes on the set itself.
	 */
	private static final Set<BillingHost> fragmentListeners = new LinkedHashSet<>();
	/**
	 * Listeners whose isListenAllChanges is true. They receive every purchases-updated notice
	 * without the snapshot check, and their presence alone makes setSubscriptionStatus dispatch.
	 */
	private static final Set<BillingHost> stateListeners = new LinkedHashSet<>();
	private static final Set<PurchaseWorkerCallbacks> acknowledgementListeners = new HashSet<>();
	private static final Set<WeakReference<View>> verifyViews = new HashSet<>();
	/**
	 * Guards only the read of billingHolder. The session methods run after the lock is released,
	 * so a slow call does not block other readers.
	 */
	private static final Object lock = new Object();

	/**
	 * Once set, a CANCELED status stops counting as premium and setSubscriptionStatus reports
	 * NO_SUBSCRIPTIONS in its place.
	 */
	private static final AtomicBoolean cancelRecorded = new AtomicBoolean(false);

	private static final AtomicBoolean premiumRequested = new AtomicBoolean(false);
	private static final AtomicBoolean initRequested = new AtomicBoolean(false);

	private static final int[] periodWeights = {0x1, 0x2, 0x4, 0x10, 0x8};

	private static volatile SkuInfo inAppState = SkuInfo.create();
	private static volatile SkuInfo subscriptionState = SkuInfo.create();
	private static volatile SkuInfo freeTrialState = SkuInfo.create();
	private static volatile SkuInfo pauseState = SkuInfo.create();
	private static volatile SkuInfo premiumState = SkuInfo.create();
	/**
	 * Snapshot from the last deduplicated dispatch; null lets the next postPurchasesUpdated
	 * through whatever its snapshot holds.
	 */
	private static volatile DispatchSnapshot lastDispatchedState = null;
	/**
	 * Written by PurchaseLaunchTask after a launch returns true: the period text and the id of the
	 * sku that was launched.
	 */
	static volatile String lastSkuTitle = "";
	static volatile String lastSkuId = "";
	private static volatile String pendingSku = "";
	private static volatile String trackedSubscriptionId = "";
	private static volatile boolean resetFlag = false;
	private static volatile boolean checkedFlag = false;

	private static volatile boolean checkFlag = false;

	private static volatile boolean refreshFlag = false;

	private static volatile boolean cancelFlag = false;
	/**
	 * Result of the last launch attempt in PurchaseLaunchTask; false when there is no session or
	 * the session returns null.
	 */
	static volatile boolean purchaseDialogShown = false;
	private static volatile boolean billingFlag = false;

	/**
	 * When true, periods are counted in the largest whole unit among years, months, weeks and
	 * days, and prices are shown for the full period. When false, years and weeks are skipped and
	 * prices are divided by the period factor.
	 */
	private static volatile boolean monthlyDisplay = true;

	private static volatile boolean trialFlag = false;
	private static volatile boolean pauseFlag = false;
	private static volatile boolean accountHoldFlag = false;

	private static volatile boolean graceFlag = false;
	/**
	 * These three flags are cleared by most branches of setSubscriptionStatus. The notify helpers
	 * read them when their queued prompt finally runs.
	 */
	private static boolean accountHoldDispatched = false;
	private static boolean graceDispatched = false;
	private static boolean pausedDispatched = false;
	private static boolean cancelDispatched = false;
	private static volatile long lastCheckTime = 0L;
	private static volatile long lastStatusTime = 0L;
	private static volatile long lastBuyTime = 0L;

	private static volatile long lastQueryTime = 0L;
	private static volatile long lastResetTime = 0L;
	private static volatile int retryCount = 0;
	private static volatile boolean inAppFlag = false;
	private static volatile boolean subscriptionFlag = false;
	private static volatile boolean freeFlag = false;

	/**
	 * Status returned by the is* checks. It can differ from previousStatus when
	 * setSubscriptionStatus substitutes a derived state: NO_SUBSCRIPTIONS after a recorded cancel,
	 * UNKNOWN_FREE or UNKNOWN_PREMIUM.
	 */
	private static PurchaseState currentStatus = com.syvano.purchases.SubscriptionState.parseUnknown();
	/**
	 * Last status given to setSubscriptionStatus, compared with the next one to decide whether to
	 * dispatch. resetState sets it back to UNKNOWN, and ensureFreePremiumEnded may set it to null.
	 */
	private static PurchaseState previousStatus = com.syvano.purchases.SubscriptionState.UNKNOWN;
	private static ManageSubscriptionNotice sheetType = ManageSubscriptionNotice.DRAWER;
	private static ScheduledFuture<?> scheduledCheck = null;
	private static final AtomicInteger pendingCount = new AtomicInteger(0);
	private static final AtomicBoolean pendingFlag = new AtomicBoolean(false);
	private static final List<Purchase> pendingPurchases = new ArrayList<>();

	static boolean enabled = true;
	/**
	 * When true, isPremiumOrSubscribed and isPremiumAllowed report false and both post methods
	 * drop their notices; resetState clears it.
	 */
	public static volatile boolean ignorePurchasesFile;
	/**
	 * Makes isPremiumOrSubscribed and isPremiumAllowed true unless ignorePurchasesFile is set.
	 * isSubscriptionActive and isInAppPurchased honor it only while the session reports
	 * initialized.
	 */
	public static volatile boolean premiumOverride;

	private static String subscriptionPrefKey;
	private static String inAppPrefKey;
	private static DelayedTask pendingStatusTask;
	/**
	 * Last purchases fetch task; a forced request is dropped while this one is still pending.
	 */
	private static DelayedTask pendingSubscriptionTask;
	/**
	 * Billing init task; initBilling creates and schedules a new one only when this one is neither
	 * pending nor scheduled.
	 */
	private static DelayedTask pendingFreeTask;

	/**
	 * Every callback hands the activity's application to setApplication, which keeps it only when
	 * no application is known yet.
	 */
	private static final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
			// Initialization is requested on create, start and resume; initBilling skips the work
			// while an earlier init task is pending or scheduled.
			if (isBillingInitializable(activity)) {
				initBilling(activity.getApplication());
			}

			if (activity instanceof AppCompatActivity) {
				AppCompatActivity host = (AppCompatActivity) activity;
				// Unregistering first keeps a repeated create for the same activity from
				// registering fragmentCallbacks twice.
				host.e0().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
				host.e0().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
			}

			setApplication(activity.getApplication());
		}

		@Override
		public void onActivityStarted(@NonNull Activity activity) {
			if (isBillingInitializable(activity)) {
				// Recorded before initBilling so the teardown check in onActivityDestroyed sees
				// this activity as started.
				activeActivities.add(activity.getClass().getName());
				initBilling(activity.getApplication());
			}

			if (activity instanceof ActivityHost) {
				ActivityHolder.push((ActivityHost) activity);
			}

			if (activity instanceof BillingHost) {
				// The host joins fragmentListeners under the set's monitor. It then receives the
				// known purchases and the session is connected, so a new screen gets data without
				// waiting for a fetch.
				synchronizedForEach(fragmentListeners, set -> addActivity(activity, set));
				dispatchPurchasesReady();
				connectBilling();
			}

			setApplication(activity.getApplication());
		}

		@Override
		public void onActivityResumed(@NonNull Activity activity) {
			if (isBillingInitializable(activity)) {
				initBilling(activity.getApplication());
			}

			setApplication(activity.getApplication());
		}

		@Override
		public void onActivityPaused(@NonNull Activity activity) {
			setApplication(activity.getApplication());
		}

		@Override
		public void onActivityStopped(@NonNull Activity activity) {
			// A configuration change such as rotation keeps the entry, so the recreated activity
			// is not counted as having left.
			if (!activity.isChangingConfigurations() && isBillingInitializable(activity)) {
				activeActivities.remove(activity.getClass().getName());
			}

			setApplication(activity.getApplication());
		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity) {
			if (activity instanceof BillingHost)
				BgnUtils.withLock(fragmentListeners, set -> removeActivity(activity, set));

			if (activity instanceof AppCompatActivity) {
				((AppCompatActivity) activity).e0().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
			}

			if (!activity.isChangingConfigurations() && isBillingInitializable(activity)) {
				activeActivities.remove(activity.getClass().getName());
			}

			// Teardown runs only when this activity asks for billing, no such activity remains
			// started, no fragmentListener is registered and ForegroundState is not active. The
			// cache clear is queued, while the flag reset and the disconnect happen at once.
			if (isBillingInitializable(activity) && activeActivities.size() == 0 && !hasActiveFragments()) {
				scheduleBillingCheck();
				resetState();
				disconnectBillingClient();
			}
		}

		private void removeActivity(Activity activity, Set<BillingHost> hosts) {
			hosts.remove(activity);
		}

		private void addActivity(Activity activity, Set<BillingHost> set) {
			set.add((BillingHost) activity);
		}

	};

	/**
	 * Mirrors activityCallbacks for fragments: the same init, application and listener handling,
	 * with startedActivities keyed by BgnUtils.fragmentKey instead of class names.
	 */
	private static final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override
		public void c(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
			super.c(fm, f, savedInstanceState);
			if (isBillingInitializable(f)) {
				initFromFragment(f);
			}

			setApplicationFromFragment(f);

			if (f instanceof BillingHost) {
				// A BillingHost fragment forces a purchases fetch through requestBillingRefresh as
				// soon as this callback fires.
				requestBillingRefresh();
			}
		}

		@Override
		public void i(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.i(fm, f);
			if (isBillingInitializable(f)) {
				initFromFragment(f);
			}
		}

		@Override
		public void k(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.k(fm, f);
			if (isBillingInitializable(f)) {
				startedActivities.add(BgnUtils.fragmentKey(f));
				initFromFragment(f);
			}

			if (f instanceof ActivityHost)
				ActivityHolder.push((ActivityHost) f);

			if (f instanceof BillingHost) {
				// Unlike the activity path, the fragment only joins fragmentListeners and gets the
				// known purchases; the session is not connected here.
				synchronizedForEach(fragmentListeners, set -> addFragmentListener(f, set));

				dispatchPurchasesReady();
			}
		}

		@Override
		public void f(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.f(fm, f);
			setApplicationFromFragment(f);
		}

		@Override
		public void l(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.l(fm, f);
			// A fragment with no activity is treated as not changing configuration, so its key is
			// removed.
			if ((f.getActivity() == null || !f.getActivity().isChangingConfigurations()) && isBillingInitializable(f)) {
				startedActivities.remove(BgnUtils.fragmentKey(f));
			}

			setApplicationFromFragment(f);
		}

		@Override
		public void d(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.d(fm, f);
			releaseFragment(f);
		}

		@Override
		public void e(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.e(fm, f);
			releaseFragment(f);
		}

		@Override
		public void n(@NonNull FragmentManager fm, @NonNull Fragment f) {
			super.n(fm, f);
			releaseFragment(f);
		}

		private void addFragmentListener(Fragment f, Set<BillingHost> set) {
			set.add((BillingHost) f);
		}

		// Shared by three callbacks. The set removals have no effect on repeat calls, but the
		// teardown check below runs again on each.
		private void releaseFragment(@NonNull Fragment f) {
			if (f instanceof BillingHost)
				synchronizedForEach(fragmentListeners, set -> removeFragmentListener(f, set));

			if (f instanceof ActivityHost)
				ActivityHolder.removeActivity((ActivityHost) f);

			if (isBillingInitializable(f) && startedActivities.size() == 0 && !hasActiveFragments()) {
				scheduleBillingCheck();
				resetState();
				disconnectBillingClient();
			}
		}

		private void removeFragmentListener(Fragment f, Set<BillingHost> set) {
			set.remove((BillingHost) f);
		}

		private void initFromFragment(@NonNull Fragment f) {
			// Initializes only when the fragment's application context is an Application; a
			// detached fragment is skipped.
			if (f.getContext() != null && f.getContext().getApplicationContext() instanceof Application)
				initBilling((Application) f.getContext().getApplicationContext());
		}
	};

	private static final DecimalFormat decimalFormatUs;
	private static final DecimalFormat decimalFormatLocal;

	static {
		// Both formats use the pattern #.##, giving at most two fraction digits and no trailing
		// zeros, so 4.5 prints as 4.5 and 4.999 as 5. The US format writes a dot, which
		// Double.valueOf can parse back; the default-locale one is used only for display.
		NumberFormat localFormat = NumberFormat.getInstance(Locale.getDefault());
		NumberFormat defaultFormat = NumberFormat.getInstance(Locale.US);

		decimalFormatLocal = (DecimalFormat) localFormat;
		decimalFormatLocal.applyPattern("#.##");
		decimalFormatUs = (DecimalFormat) defaultFormat;
		decimalFormatUs.applyPattern("#.##");
	}

	static void connectBilling() {
		withAppState(PurchaseManager::connectBillingClient);
	}

	private static void connectBillingClient(BillingSession session) {
		session.connect();
	}

	static void disconnectBillingClient() {
		withAppState(PurchaseManager::disconnectBilling);
	}

	private static void disconnectBilling(BillingSession session) {
		session.disconnect();
	}

	/**
	 * Null when there is no session or when the session returns null.
	 */
	public static SubscriptionPurchase getPurchaseResult(Purchase purchase) {
		return queryBilling(session -> getPurchaseInfo(purchase, session));
	}

	private static SubscriptionPurchase getPurchaseInfo(Purchase purchase, BillingSession session) {
		return session.getPurchaseInfo(purchase);
	}

	static boolean isWorkManagerSubprocessPrevented(Context context) {
		try {
			return new File(context.getFilesDir(), "workmanagerpreventsubprocess.txt").exists();
		} catch (Throwable e) {
			// Any failure while checking, including a null context, counts as prevented.
			return true;
		}
	}

	/**
	 * All three checks must pass before a flag is read or written; with no session, isReady is
	 * false and the flags read as off.
	 */
	private static boolean hasPreferences() {
		return isReady() && preferences != null && preferences.edit() != null;
	}

	/**
	 * apply() writes to disk later but updates the in-memory value at once, so
	 * isSubscriptionActive sees the new flag on its next call.
	 */
	static void saveSubscriptionFlag(boolean flag) {
		if (!isReady()) return;
		if (hasPreferences()) {
			preferences.edit().putBoolean(getSubscriptionKey(), flag).apply();
		}
	}

	static void saveInAppPurchase(boolean flag) {
		if (!isReady()) return;
		if (hasPreferences()) {
			preferences.edit().putBoolean(getInAppKey(), flag).apply();
		}

		// Saving a purchase also clears the account-hold tokens and re-enters
		// setSubscriptionStatus with IN_APP_PURCHASE, which may dispatch again.
		if (flag) {
			accountHoldTokens.clear();
			setSubscriptionStatus(com.syvano.purchases.SubscriptionState.IN_APP_PURCHASE);
		}
	}

	/**
	 * State changes go only to fragmentListeners, through a pruned copy; each listener gets the
	 * getNew() values of both states.
	 */
	private static void dispatchPurchaseState(PurchaseState oldStatus, PurchaseState currentStatus) {
		BgnUtils.forEachSafe(getFragmentListenersCopy(), fragmentListener ->
				notifyPurchaseStateChanged(oldStatus, currentStatus, fragmentListener));
	}

	private static void notifyPurchaseStateChanged(PurchaseState oldStatus, PurchaseState currentStatus, BillingHost fragmentListener) {
		fragmentListener.onPurchaseStateChanged(oldStatus.getNew(), currentStatus.getNew());
	}

	/**
	 * Reaches stateListeners, since getFragmentListeners copies that set; the notice waits for any
	 * visible verify dialog.
	 */
	private static void dispatchPurchasesUpdated() {
		runWhenNotVerifying(PurchaseManager::notifyPurchasesUpdatedAll);
	}

	private static void notifyPurchasesUpdatedAll() {
		for (BillingHost fragmentListener : getFragmentListeners()) {
			fragmentListener.onPurchasesUpdated();
		}
	}

	/**
	 * Delivers the same list object to each live listener.
	 */
	private static void dispatchPurchasesReady(List<Purchase> purchases) {
		for (BillingHost fragmentListener : getFragmentListenersCopy()) {
			if (fragmentListener instanceof LifecycleHost && !((LifecycleHost) fragmentListener).isAlive())
				continue;

			fragmentListener.onPurchasesReady(purchases);
		}
	}

	/**
	 * Reaches fragmentListeners through a pruned copy, after any visible verify dialog; used by
	 * the deduplicated postPurchasesUpdated.
	 */
	private static void dispatchPurchasesUpdatedSafe() {
		runWhenNotVerifying(PurchaseManager::notifyPurchasesUpdatedSafely);
	}

	private static void notifyPurchasesUpdatedSafely() {
		for (BillingHost fragmentListener : getFragmentListenersCopy()) {
			fragmentListener.onPurchasesUpdated();
		}
	}

	/**
	 * Removes listeners whose LifecycleHost reports not alive. Callers pass a copy, so the shared
	 * sets keep those entries.
	 */
	private static Set<BillingHost> removeDeadListeners(Set<BillingHost> set) {
		Iterator<BillingHost> iterator = set.iterator();
		while (iterator.hasNext()) {
			BillingHost item = iterator.next();
			if (item instanceof LifecycleHost && !((LifecycleHost) item).isAlive())
				iterator.remove();
		}
		return set;
	}

	/**
	 * Copies under the set's monitor, so callbacks run without holding it and a listener can add
	 * or remove itself during dispatch.
	 */
	private static Set<BillingHost> getFragmentListenersCopy() {
		synchronized (fragmentListeners) {
			return removeDeadListeners(new LinkedHashSet<>(fragmentListeners));
		}
	}

	/**
	 * Returns a pruned copy of stateListeners, not fragmentListeners, taken under that set's
	 * monitor.
	 */
	private static Set<BillingHost> getFragmentListeners() {
		synchronized (stateListeners) {
			return removeDeadListeners(new LinkedHashSet<>(stateListeners));
		}
	}

	/**
	 * True while any fragmentListener is registered, otherwise whatever ForegroundState reports;
	 * the teardown checks need it false.
	 */
	static boolean hasActiveFragments() {
		boolean hasListeners;
		synchronized (fragmentListeners) {
			hasListeners = fragmentListeners.size() > 0;
		}
		if (hasListeners) return true;
		return ForegroundState.getInstance().isActive();
	}

	private static boolean isBillingInitializable(Object o) {
		return o instanceof BillingInitializable && ((BillingInitializable) o).shouldInitializeBillingClient();
	}

	/**
	 * isInstance also matches subclasses, so removeIf drops every listener whose class is the
	 * given listener's class or a subclass of it.
	 */
	private static boolean isSameFragmentClass(BillingHost fragmentHost, BillingHost fragmentListener) {
		return fragmentHost.getClass().isInstance(fragmentListener);
	}

	private static boolean isSameActivityClass(BillingHost activityHost, BillingHost activityListener) {
		return activityHost.getClass().isInstance(activityListener);
	}

	/**
	 * Prefers BaseApplication.getInstance(); the stored field is consulted only when that returns
	 * null.
	 */
	public static synchronized Application getApplication2() {
		if (BaseApplication.getInstance() != null) {
			return BaseApplication.getInstance();
		} else return application;
	}

	/**
	 * The first application offered while none is known wins; later calls change nothing.
	 */
	public synchronized static void setApplication(Application appToSet) {
		if (getApplication2() == null)
			application = appToSet;
	}

	public static synchronized void setApplicationFromFragment(Fragment f) {
		if (getApplication2() == null && f != null && f.getContext() != null &&
				f.getContext().getApplicationContext() instanceof Application) {
			application = (Application) f.getContext().getApplicationContext();
		}
	}

	/**
	 * Trims the name and ignores empty input and the literal text null. For example, adding a, b
	 * and then a again leaves two entries, which getTrackedSubscriptions joins as a_b.
	 */
	public static void addTrackedEvent(String subs) {
		if (subs != null) subs = subs.trim();
		if (TextUtils.isEmpty(subs)) return;
		if (subs.equals("null")) {
			if (BgnUtils.isDebuggable()) {
				Logger.debug("BGNPurchasesManager", "Not adding \"null\" event.", new Throwable());
			}
			return;
		}
		trackedEvents.add(subs);
		if (BgnUtils.isDebuggable()) {
			Logger.info("BGNPurchasesManager", "Subscription tracking event after append of " + subs + ": "
					+ getTrackedSubscriptions());
		}
	}

	public static void removeTrackedEvent(String subs) {
		if (TextUtils.isEmpty(subs)) return;
		trackedEvents.remove(subs);
		if (BgnUtils.isDebuggable()) {
			Logger.info("BGNPurchasesManager", "Subscription tracking event after remove of " + subs + ": "
					+ getTrackedSubscriptions());
		}
	}

	public static String getTrackedSubscriptions() {
		// A non-empty trackedSubscriptionId takes over once analytics is ready; clearTrackedEvents
		// resets both.
		if (BgnAnalytics.isReady() && !TextUtils.isEmpty(trackedSubscriptionId))
			return trackedSubscriptionId;
		return TextUtils.join("_", trackedEvents);
	}

	public static void clearTrackedEvents() {
		trackedEvents.clear();
		trackedSubscriptionId = "";
	}

	/**
	 * The four boolean queries here are false without a session: isFreePremium asks
	 * session.isFreeTrial, isReady asks session.isInitialized, isInitializedFlag asks
	 * session.hasItems and isBillingReady asks session.isReady.
	 */
	public static boolean isFreePremium() {
		return (Boolean) queryWithDefault(PurchaseManager::isFreePremiumQuery, false);
	}

	public static boolean isReady() {
		return (Boolean) queryWithDefault(PurchaseManager::isInitializedQuery, false);
	}

	public static boolean isInitializedFlag() {
		return (Boolean) queryWithDefault(PurchaseManager::isFreeTrialQuery, false);
	}

	public static boolean isBillingReady() {
		return (Boolean) queryWithDefault(PurchaseManager::getPurchaseStatus, false);
	}

	// Get the sku details for a specified sku id.
	@Nullable
	public static SkuDetails getSkuDetails(String sku) {
		return queryBilling(session -> getSkuDetailsByName(sku, session));
	}

	/**
	 * The three open methods differ only in the index handed to openBuyScreen, which passes it to
	 * session.getSkuDetails and to SubscriptionCheckTask.
	 */
	public static void openFreeDialog(PurchaseListener listener) {
		openBuyScreen(listener, 8);
	}

	public static void openPurchaseDialog(PurchaseListener listener) {
		openBuyScreen(listener, 4);
	}

	public static void openSubscriptionDialog(PurchaseListener listener) {
		openBuyScreen(listener, 1);
	}

	/**
	 * Resetting previousStatus to UNKNOWN makes the next real status count as a change; clearing
	 * pendingStatusTask only drops the reference.
	 */
	public static void resetState() {
		ignorePurchasesFile = false;
		resetFlag = false;
		checkedFlag = false;
		pendingStatusTask = null;
		previousStatus = com.syvano.purchases.SubscriptionState.UNKNOWN;
		Logger.info("BGNPurchasesManager", "Check variables have been reset.");
	}

	/**
	 * The DebugPanel show-ads switch forces false here and in isPremiumFeaturesEnabled, ahead of
	 * every other check.
	 */
	public static boolean isPremiumActive() {
		if (DebugPanel.isShowAdsOn()) return false;
		return isPremiumOrSubscribed();
	}

	/**
	 * ignorePurchasesFile wins over everything. Otherwise premium is granted by the override, a
	 * status counted by isCanceled, either stored flag or account hold.
	 */
	public static boolean isPremiumOrSubscribed() {
		return !ignorePurchasesFile && (premiumOverride || isCanceled() || isSubscriptionActive() || isInAppPurchased() || isAccountHoldStatus());
	}

	/**
	 * True for CANCELED until cancelRecorded is set, and for any other status that counts as an
	 * active subscription or active premium purchase; refreshStatus runs first.
	 */
	public static boolean isCanceled() {
		refreshStatus();
		return currentStatus == com.syvano.purchases.SubscriptionState.CANCELED ? !cancelRecorded.get() : currentStatus.isActiveSubscription() || currentStatus.isActivePremiumPurchases();
	}

	public static boolean isPremiumFeaturesEnabled() {
		if (DebugPanel.isShowAdsOn()) return false;
		return isPremiumAllowed();
	}

	public static boolean isPremiumSubscribed() {
		// True only when the application implements Dismissible and reports itself visible.
		return (Boolean) BgnUtils.mapIfInstance(getApplication2(), Dismissible.class, Boolean.FALSE, Dismissible::isVisible);
	}

	/**
	 * With no initialized session this is false even when premiumOverride is set.
	 */
	public static boolean isSubscriptionActive() {
		if (!isReady()) return false;
		return premiumOverride || (hasPreferences() && preferences.getBoolean(getSubscriptionKey(), false));
	}

	public static boolean isInAppPurchased() {
		if (!isReady()) return false;
		return premiumOverride || (hasPreferences() && preferences.getBoolean(getInAppKey(), false));
	}

	/**
	 * True when the ad id stored by BgnAnalytics is listed in premiumSkus.
	 */
	public static boolean isSkuOwned() {
		if (!isReady())
			return false;
		String adId = BgnAnalytics.getStoredAdId(null);
		return premiumSkus.contains(adId);
	}

	private static void refreshStatus() {
		refreshSubscriptionStatus(false);
	}

	public static String getPeriodLabel() {
		return queryWithDefault(PurchaseManager::getPeriodLabelFromBilling, "");
	}

	public static String getSkuRecord() {
		return queryWithDefault(PurchaseManager::getSubscriptionLabelFromBilling, "");
	}

	public static String getSubscriptionLabel() {
		return queryWithDefault(PurchaseManager::getShortLabel, "");
	}

	/**
	 * Empty when not ready; otherwise SkuLabels.forIndex picks the text for the number that
	 * session.getPurchaseSkuCount returns for this sku.
	 */
	static String getSkuPeriodText(String sku) {
		if (!isReady()) return "";
		return SkuLabels.forIndex((Integer) queryBilling(session -> getPurchaseSkuCount(sku, session)));
	}

	/**
	 * Parses the period into days, then reduces it to a unit count: P1Y gives 365 days and factor
	 * 1, P3M gives 90 days and factor 3, P2W gives 14 days and factor 2.
	 */
	public static int getSkuPeriodFactor(String sku) {
		if (!isReady()) return 1;
		return normalizePeriod(parsePeriodDays(sku));
	}

	public static void addStateListener(@NonNull BillingHost fragmentListener) {
		if (fragmentListener == null)
			throw new NullPointerException("You cannot add a null state listener.");

		// Without a session this is an empty map, so the listener only hears from later
		// dispatches.
		Map<String, Purchase> allPurchases = queryWithDefault(PurchaseManager::getPurchaseMap, new HashMap<>());
		final List<Purchase> purchases = Collections.unmodifiableList(new ArrayList<>(
				allPurchases.values()));

		// All-changes listeners go to stateListeners and others to fragmentListeners. Both get the
		// current purchases at once when the session has items or any purchase is known.
		if (fragmentListener.isListenAllChanges()) {
			synchronized (stateListeners) {
				stateListeners.add(fragmentListener);
			}

			if (isInitializedFlag() || !purchases.isEmpty())
				fragmentListener.onPurchasesReady(purchases);
		} else {
			synchronized (fragmentListeners) {
				fragmentListeners.add(fragmentListener);
			}

			if (isInitializedFlag() || !purchases.isEmpty())
				fragmentListener.onPurchasesReady(purchases);
		}
	}

	// Removes the listener; listeners that request it also remove every instance of their class.
	public static void removeStateListener(@Nullable BillingHost fragmentListener) {
		// Both sets are searched, so callers need not know which one the listener joined.
		synchronized (fragmentListeners) {
			if (fragmentListener != null && fragmentListener.isRemoveAllInstances())
				BgnUtils.removeIf(fragmentListeners, other -> isSameFragmentClass(fragmentListener, other));
			else
				fragmentListeners.remove(fragmentListener);
		}

		synchronized (stateListeners) {
			if (fragmentListener != null && fragmentListener.isRemoveAllInstances())
				BgnUtils.removeIf(stateListeners, other -> isSameActivityClass(fragmentListener, other));
			else
				stateListeners.remove(fragmentListener);
		}
	}

	public static void addAcknowledgementListener(@NonNull PurchaseWorkerCallbacks acknowledgementListener) {
		if (acknowledgementListener == null)
			throw new NullPointerException("You cannot add a null acknowledgement listener.");

		synchronized (acknowledgementListeners) {
			acknowledgementListeners.add(acknowledgementListener);
		}
	}

	public static void removeAcknowledgementListener(@Nullable PurchaseWorkerCallbacks acknowledgementListener) {
		synchronized (acknowledgementListeners) {
			acknowledgementListeners.remove(acknowledgementListener);
		}
	}

	/**
	 * getPriceText passes true so formatPriceText picks the short period labels; getPriceString
	 * asks formatPrice not to upper-case.
	 */
	public static String getPriceText(Context context, SkuDetails details) {
		return formatPriceText(context, details, true);
	}

	public static String getPriceString(Context context, SkuDetails details) {
		return formatPrice(context, details,false);
	}

	private static String getSubscriptionLabelFromBilling(BillingSession session) {
		return session.getLabel(4);
	}

	private static String getShortLabel(BillingSession session) {
		return session.getLabel(1);
	}

	/**
	 * Divides details.a() by 1e6, rounds to two decimals and lowers whole amounts by 0.01:
	 * 10,000,000 gives 9.99, and 9,990,000 stays 9.99. Returns empty when the session is not
	 * ready.
	 */
	public static String formatPriceForSku(SkuDetails details) {
		double divisor = details.a() / 1e6;
		double newPrice = Double.valueOf(decimalFormatUs.format(divisor));
		if (newPrice == (int) newPrice) {
			newPrice -= 0.01d;
		}
		return formatPriceWithName(newPrice, details.b());
	}

	private static void failWithoutApplication(BillingSession session) {
		throwMissingApplication(true, session);
	}

	/**
	 * Notifies the session and then always throws; initPurchases reaches this only when a session
	 * exists.
	 */
	private static void throwMissingApplication(boolean forTrial, BillingSession session) {
		session.failMissingApplication();
		throw new IllegalArgumentException("The application class of the app must extend from" +
				" BGNPurchaseApplication or the application class must implement BGNPurchaseApplicationInterface.");
	}

	/**
	 * Without a session nothing happens; with one, throwMissingApplication throws
	 * IllegalArgumentException.
	 */
	public static void initPurchases(Application application) {
		withAppState(PurchaseManager::failWithoutApplication);
	}

	public static void setSubscriptionStatus(PurchaseState status) {
		// Any all-changes listener forces a dispatch, so such listeners hear every call.
		boolean hasFragmentCheck = !stateListeners.isEmpty();
		PurchaseState oldStatus = previousStatus;
		// Dispatch when the status changed, when the stored flags disagree with what it implies,
		// when either status uses a timer, when all-changes listeners exist, or when the
		// application is an enabled or visible Dismissible.
		boolean shouldDispatch = status != previousStatus || status.isActiveSubscription() != isSubscriptionActive() ||
				status.isActivePremiumPurchases() != isPremiumOrSubscribed() || status.requiresTimer() ||
				(previousStatus != null && previousStatus.requiresTimer()) || hasFragmentCheck ||
				(getApplication2() instanceof Dismissible &&
						(((Dismissible) getApplication2()).isEnabled() || ((Dismissible) getApplication2()).isVisible()));
		// Passed to the flag writers to make them save and post even when the stored flag already
		// matches.
		boolean isDifferent = previousStatus != status || status.requiresTimer();

		if (BgnUtils.isDebuggable())
			Logger.error("BGNPurchasesManager", String.format("manageSubscriptionStatus called with status: %1$s, oldStatus: %2$s should dispatch: %3$s, isDifferent: %4$s", status,
					previousStatus, shouldDispatch, isDifferent), new Throwable());

		// Clearing the snapshot keeps an identical earlier dispatch from suppressing the notices
		// this call sends.
		if (shouldDispatch)
			lastDispatchedState = null;

		// Both are set before branching, so status checks made inside the dispatch helpers already
		// see the new status.
		currentStatus = status;
		previousStatus = status;

		Purchase relatedPurchase = status.getRelatedPurchase();
		// Account hold acts only with a related purchase. Its f() value is recorded, the
		// subscription flag may be turned off when dispatching, and a prompt is queued for the
		// next ready activity unless graceDispatched is set.
		if (com.syvano.purchases.SubscriptionState.ACCOUNT_HOLD.equals(status)) {
			if (relatedPurchase != null) {
				accountHoldTokens.add(relatedPurchase.f());

				if (!isVerifyDialogShowing() && shouldDispatch)
					dispatchSubscriptionState(isDifferent);

				if (shouldDispatch && !graceDispatched)
					ActivityHolder.runWhenReady(false, fragmentHost -> notifyAccountHold(relatedPurchase, fragmentHost));
			}
		} else if (com.syvano.purchases.SubscriptionState.GRACE_PERIOD.equals(status)) {
			// Grace period queues its prompt regardless of shouldDispatch, skipped only while
			// accountHoldDispatched is set, and keeps the subscription flag on.
			if (!accountHoldDispatched)
				ActivityHolder.runWhenReady(false, fragmentHost -> notifyGracePeriod(relatedPurchase, fragmentHost));

			if (!isVerifyDialogShowing() && shouldDispatch)
				dispatchGracePeriod(isDifferent);
		} else if (com.syvano.purchases.SubscriptionState.IN_APP_PURCHASE.equals(status)) {
			// Leaving hold, grace or pause clears the three prompt flags, so a later return to
			// those states prompts again.
			accountHoldDispatched = false;
			pausedDispatched = false;
			graceDispatched = false;

			if (!isVerifyDialogShowing() && shouldDispatch)
				dispatchPremiumGranted(isDifferent);
		} else if (com.syvano.purchases.SubscriptionState.SUBSCRIBED.equals(status) || com.syvano.purchases.SubscriptionState.FREE_TRIAL.equals(status) || com.syvano.purchases.SubscriptionState.FREE_TRIAL_PAUSE_INITIATED.equals(status) || com.syvano.purchases.SubscriptionState.SUBSCRIBED_PAUSE_INITIATED.equals(status)) {
			accountHoldDispatched = false;
			pausedDispatched = false;
			graceDispatched = false;

			// When dispatching, these active states always write the subscription flag on, since
			// dispatchGracePeriod receives true.
			if (!isVerifyDialogShowing() && shouldDispatch)
				dispatchGracePeriod(true);
		} else if (com.syvano.purchases.SubscriptionState.CANCELED.equals(status)) {
			accountHoldDispatched = false;
			pausedDispatched = false;
			graceDispatched = false;

			if (!isVerifyDialogShowing()) {
				// Outside a verify dialog, a recorded cancel becomes NO_SUBSCRIPTIONS with the
				// same related purchase and turns the subscription flag off, even when
				// shouldDispatch is false; otherwise the subscription stays on.
				if (cancelRecorded.get()) {
					currentStatus = com.syvano.purchases.SubscriptionState.NO_SUBSCRIPTIONS.setRelatedPurchase(relatedPurchase);
					dispatchSubscriptionState(isDifferent);
				} else if (shouldDispatch)
					dispatchGracePeriod(isDifferent);
			}
		} else if (com.syvano.purchases.SubscriptionState.PAUSED.equals(status)) {
			if (shouldDispatch && !pausedDispatched) {
				ActivityHolder.runWhenReady(false, activityHost -> notifyPaused(relatedPurchase, activityHost));
			}

			if (!isVerifyDialogShowing() && shouldDispatch)
				dispatchSubscriptionState(isDifferent);
		} else if (com.syvano.purchases.SubscriptionState.EXPIRED.equals(status) || com.syvano.purchases.SubscriptionState.REVOKED.equals(status) || com.syvano.purchases.SubscriptionState.CANCELED_SYSTEM.equals(status)) {
			accountHoldDispatched = false;
			pausedDispatched = false;
			graceDispatched = false;

			// Ending states remove just this purchase from the backup, while NO_SUBSCRIPTIONS
			// below clears all of them.
			BGNBackupAgent.removeSubscriptions(Collections.singletonList(relatedPurchase));

			if (!isVerifyDialogShowing() && shouldDispatch) {
				dispatchSubscriptionState(true);
			}
		} else if (com.syvano.purchases.SubscriptionState.NO_SUBSCRIPTIONS.equals(status)) {
			accountHoldDispatched = false;
			pausedDispatched = false;
			graceDispatched = false;

			BGNBackupAgent.clearSubscriptions();
			if (!isVerifyDialogShowing() && shouldDispatch) {
				// An enabled Dismissible application with an anchor state takes over: that anchor
				// replaces the status, and its visibility decides between the premium and unknown
				// paths.
				if (getApplication2() instanceof Dismissible && ((Dismissible) getApplication2()).isEnabled() &&
						((Dismissible) getApplication2()).getAnchor() != null) {
					currentStatus = ((Dismissible) getApplication2()).getAnchor();
					previousStatus = ((Dismissible) getApplication2()).getAnchor();
					status = ((Dismissible) getApplication2()).getAnchor();

					if (((Dismissible) getApplication2()).isVisible())
						dispatchPremiumActive();
					else
						dispatchUnknownState();
				} else {
					// Otherwise both flags go off, subscription first, each with its notices.
					saveSubscriptionFlag(false);
					dispatchSubscriptionState(isDifferent);
					saveInAppPurchase(false);
					dispatchFreeState(isDifferent);
				}
			}
		} else {
			boolean premiumGranted;
			boolean shouldUpdate = true;
			// With billing ready, premium follows session.getFreeTrialAllowed, and notices need
			// internet and a related purchase. If billing is not ready but session.isFreeTrial is
			// true, there is no premium. Otherwise premium keeps isPremiumFeaturesEnabled and no
			// notices are sent.
			if (isBillingReady()) {
				premiumGranted = (Boolean) queryWithDefault(PurchaseManager::getFreeTrialAllowed, false);
				if (!DeviceUtils.hasInternetConnection(getApplication2()) || status.getRelatedPurchase() == null)
					shouldUpdate = false;
			} else if (isFreePremium()) {
				premiumGranted = false;
			} else {
				premiumGranted = isPremiumFeaturesEnabled();
				shouldUpdate = false;
			}

			accountHoldDispatched = false;
			pausedDispatched = false;
			graceDispatched = false;

			if (getApplication2() instanceof Dismissible && ((Dismissible) getApplication2()).isEnabled() &&
					((Dismissible) getApplication2()).getAnchor() != null) {
				currentStatus = ((Dismissible) getApplication2()).getAnchor();
				previousStatus = ((Dismissible) getApplication2()).getAnchor();
				status = ((Dismissible) getApplication2()).getAnchor();

				if (((Dismissible) getApplication2()).isVisible())
					dispatchPremiumActive();
				else
					dispatchUnknownState();
			} else if (getApplication2() instanceof Dismissible) {
				if (BgnUtils.isDebuggable())
					Logger.warning("BGNPurchasesManager", "Unknown subscription state detected.", new Throwable());

				// With session.isFreeTrial true, both flag helpers run under UNKNOWN_FREE, and
				// previousStatus becomes UNKNOWN so the next real status counts as a change.
				if (isFreePremium()) {
					Logger.info("BGNPurchasesManager", "Billing client is failed to initialize and free premium is not detected. Removing premium features.");

					currentStatus = com.syvano.purchases.SubscriptionState.UNKNOWN_FREE.setRelatedPurchase(null);
					previousStatus = com.syvano.purchases.SubscriptionState.UNKNOWN;
					dispatchSubscriptionState(isDifferent);
					dispatchFreeState(isDifferent);
				} else if (premiumGranted) {
					// UNKNOWN_PREMIUM keeps the subscription flag on only when shouldUpdate allows
					// notices.
					currentStatus = com.syvano.purchases.SubscriptionState.UNKNOWN_PREMIUM.setRelatedPurchase(null);
					previousStatus = com.syvano.purchases.SubscriptionState.UNKNOWN;
					if (shouldUpdate)
						dispatchGracePeriod(false);
				} else {
					currentStatus = com.syvano.purchases.SubscriptionState.UNKNOWN_FREE.setRelatedPurchase(null);
					previousStatus = com.syvano.purchases.SubscriptionState.UNKNOWN;
					if (shouldUpdate)
						dispatchSubscriptionState(false);
				}
			} else if (BgnUtils.isDebuggable()) {
				Logger.warning("BGNPurchasesManager", "Unknown subscription state detected.", new Throwable());
			}
		}

		// The backup agent gets the final status, which may be the anchor state substituted above.
		if (status instanceof com.syvano.purchases.SubscriptionState)
			BGNBackupAgent.updateSubscriptionInfo((com.syvano.purchases.SubscriptionState) status);

		// Listeners get oldStatus captured on entry and the final status; after an anchor takeover
		// they see the anchor as the new state.
		if (shouldDispatch)
			dispatchPurchaseStateChanged(oldStatus, status);
	}

	static void setAccountHoldDispatched(boolean accountHoldDispatched) {
		PurchaseManager.accountHoldDispatched = accountHoldDispatched;
	}

	static void setGraceDispatched(boolean graceDispatched) {
		PurchaseManager.pausedDispatched = graceDispatched;
	}

	static void setDeferredFlag(boolean deferredFlag) {
		PurchaseManager.graceDispatched = deferredFlag;
	}

	/**
	 * Clears accountHoldDispatched, graceDispatched and pausedDispatched together.
	 */
	static void resetFlags() {
		setDeferredFlag(false);
		setAccountHoldDispatched(false);
		setGraceDispatched(false);
	}

	/**
	 * Each notify helper checks its flag again when the queued call runs, since the flag may have
	 * been set after queueing; only PurchaseListener hosts get the callback.
	 */
	private static void notifyAccountHold(Purchase relatedPurchase, ActivityHost host) {
		if (!graceDispatched && host instanceof PurchaseListener)
			((PurchaseListener) host).onPurchaseRefreshed(relatedPurchase);
	}

	private static void notifyGracePeriod(Purchase relatedPurchase, ActivityHost host) {
		if (!accountHoldDispatched && host instanceof PurchaseListener)
			((PurchaseListener) host).onPurchaseRestored(relatedPurchase);
	}

	private static void notifyPaused(Purchase relatedPurchase, ActivityHost activityHost) {
		if (!pausedDispatched && activityHost instanceof PurchaseListener)
			((PurchaseListener) activityHost).onPurchasePending(relatedPurchase);
	}

	/**
	 * False when no foreground host is found.
	 */
	public static boolean isVerifyDialogShowing() {
		return (Boolean) BgnUtils.mapOrDefault(ActivityHolder.getForegroundActivity(500L), Boolean.FALSE,
				PurchaseManager::isVerifyDialogShown);
	}

	public static boolean isVerifyDialogShown(@NonNull ActivityHost host) {
		if (host == null || host.getHostActivity() == null || host.getHostActivity().e0() == null)
			return false;

		// An active host whose activity has not reached STARTED counts as not showing a dialog.
		if (host.isActive() && !host.getHostActivity().getLifecycle().b()
				.isAtLeast(Lifecycle.State.STARTED))
			return false;


		// True when any element of the collection from e0().s0() is a BGNVerifyDialog.
		return BgnUtils.anyInstanceOf(host.getHostActivity().e0().s0(), BGNVerifyDialog.class);
	}

	/**
	 * Falls back to DRAWER when the field is null.
	 */
	static ManageSubscriptionNotice getSheetType() {
		if (sheetType == null) {
			sheetType = ManageSubscriptionNotice.DRAWER;
		}
		return sheetType;
	}

	/**
	 * Turns the subscription flag on and sends the deduplicated notice only when the flag was off;
	 * the all-changes notice always goes out.
	 */
	static void dispatchPremiumActive() {
		if (!isSubscriptionActive()) {
			saveSubscriptionFlag(true);
			postPurchasesUpdated(false, true);
		}

		postAlwaysPurchasesUpdated(false, true);
	}

	/**
	 * Same as dispatchPremiumActive, but a true argument forces the save and the deduplicated
	 * notice. With the flag already on, false sends only the all-changes notice.
	 */
	static void dispatchGracePeriod(boolean status) {
		if (status || !isSubscriptionActive()) {
			saveSubscriptionFlag(true);
			postPurchasesUpdated(false, true);
		}

		postAlwaysPurchasesUpdated(false, true);
	}

	/**
	 * Turns the subscription flag off when it was on; the notices carry the in-app flag, so
	 * premium stays reported for buyers.
	 */
	static void dispatchUnknownState() {
		if (isSubscriptionActive()) {
			saveSubscriptionFlag(false);
			postPurchasesUpdated(false, isInAppPurchased());
		}

		postAlwaysPurchasesUpdated(false, isInAppPurchased());
	}

	// Runs the action after a visible verify dialog is gone, or right away if there is none.
	private static void runWhenNotVerifying(Runnable action) {
		// With a dialog showing, a missing host runs the action now; otherwise the action is
		// deferred to the dialog when one can be attached.
		if (isVerifyDialogShowing()) {
			ActivityHost host = ActivityHolder.getForegroundActivity(500L);
			if (host == null) {
				action.run();
			} else {
				// Runs now when the host is inactive or no added BGNVerifyDialog is found. If
				// waitForDialog attached a VerifyDialogCallback, that callback runs the action
				// instead.
				if (!host.isActive() || !(Boolean) BgnUtils.mapOrDefault((BGNVerifyDialog) BgnUtils.findFirstInstance(host.getHostActivity().e0().s0(), BGNVerifyDialog.class),
						Boolean.FALSE, dialog -> waitForDialog(action, (BGNVerifyDialog) dialog)))
					action.run();
			}
		} else action.run();
	}

	/**
	 * Returns true only when a callback was attached, telling the caller not to run the action
	 * itself.
	 */
	private static Boolean waitForDialog(Runnable action, BGNVerifyDialog dialog) {
		if (dialog.isAdded()) {
			dialog.addLifecycleCallbacks(new VerifyDialogCallback(dialog, action));
			return true;
		}

		return false;
	}

	/**
	 * Turns the in-app flag on when forced or when it was off, then always sends the all-changes
	 * notice.
	 */
	static void dispatchPremiumGranted(boolean status) {
		if (status || !isInAppPurchased()) {
			saveInAppPurchase(true);
			postPurchasesUpdated(false, true);
		}

		postAlwaysPurchasesUpdated(false, true);
	}

	/**
	 * Turns the subscription flag off when forced or when it was on; the notices carry the in-app
	 * flag.
	 */
	static void dispatchSubscriptionState(boolean status) {
		if (status || isSubscriptionActive()) {
			saveSubscriptionFlag(false);
			postPurchasesUpdated(false, isInAppPurchased());
		}

		postAlwaysPurchasesUpdated(false, isInAppPurchased());
	}

	/**
	 * Turns the in-app flag off when forced or when it was on; the notices carry the subscription
	 * flag.
	 */
	static void dispatchFreeState(boolean status) {
		if (status || isInAppPurchased()) {
			saveInAppPurchase(false);
			postPurchasesUpdated(false, isSubscriptionActive());
		}

		postAlwaysPurchasesUpdated(false, isSubscriptionActive());
	}

	/**
	 * Drops the notice when it would repeat the last one: the forced and value arguments and five
	 * premium and status checks must all match the stored snapshot.
	 */
	static void postPurchasesUpdated(boolean forced, boolean value) {
		if (!isReady()) return;
		if (ignorePurchasesFile) {
			Logger.warn("BGNPurchasesManager", "Skipping dispatching updated purchases, ignore purchases file exists. Kill the app and restart again to listen for actual changes.");
			return;
		}

		// Building the snapshot evaluates the premium and status checks, several of which call
		// refreshStatus.
		DispatchSnapshot snapshot = DispatchSnapshot.create(forced, value);
		// Skips the dispatch when nothing changed since the last one.
		if (BgnUtils.areEqual(lastDispatchedState, snapshot)) return;
		lastDispatchedState = snapshot;

		if (BgnUtils.isDebuggable())
			Logger.error("BGNPurchasesManager", "Dispatching purchases updated with value: " + value,
					BgnUtils.isDebuggable() ? new Throwable() : null);

		// Queued on the session's task queue; the notice then waits for any visible verify dialog
		// and reaches fragmentListeners.
		getBillingClient().dispatch(() -> dispatchPurchasesUpdatedSafe());
	}

	/**
	 * No snapshot check: every call that passes the ready and ignore checks queues a notice to
	 * stateListeners.
	 */
	static void postAlwaysPurchasesUpdated(boolean forced, boolean value) {
		if (!isReady()) return;
		if (ignorePurchasesFile) {
			Logger.warn("BGNPurchasesManager", "Skipping dispatching updated purchases, ignore purchases file exists. Kill the app and restart again to listen for actual changes.");
			return;
		}

		if (BgnUtils.isDebuggable())
			Logger.warning("BGNPurchasesManager", "Dispatching always purchases updated with value: " + value,
					BgnUtils.isDebuggable() ? new Throwable() : null);

		getBillingClient().dispatch(() -> dispatchPurchasesUpdated());
	}

	public static void dispatchPurchasesReady() {
		if (!isReady()) return;
		// Nothing is sent when not ready, when there is no map, or when the map is empty.
		Map<String, Purchase> purchaseMap = queryBilling(PurchaseManager::getPurchaseMapFromBilling);
		if (purchaseMap == null) return;

		if (purchaseMap.size() > 0) {
			// The values are copied now, so the queued dispatch sends the purchases known at this
			// moment.
			List<Purchase> purchases = new ArrayList<>(purchaseMap.values());
			Logger.info("BGNPurchasesManager", "Dispatching purchases ready.");
			getBillingClient().dispatch(() -> dispatchPurchasesReady(purchases));
		}
	}

	/**
	 * This and the next two checks run refreshStatus and then compare currentStatus by identity
	 * with a single state.
	 */
	public static boolean isPaused() {
		refreshStatus();
		return currentStatus == com.syvano.purchases.SubscriptionState.PAUSED;
	}

	public static boolean isGracePeriod() {
		refreshStatus();
		return currentStatus == com.syvano.purchases.SubscriptionState.GRACE_PERIOD;

	}

	public static boolean isAccountHoldStatus() {
		refreshStatus();
		return currentStatus == com.syvano.purchases.SubscriptionState.ACCOUNT_HOLD;
	}

	/**
	 * Like isCanceled, but without counting active subscriptions: CANCELED counts until
	 * cancelRecorded is set, and otherwise only an active premium purchase counts.
	 */
	public static boolean isPremiumPurchased() {
		refreshStatus();
		return currentStatus == com.syvano.purchases.SubscriptionState.CANCELED ? !cancelRecorded.get() : currentStatus.isActivePremiumPurchases();
	}

	static void dispatchPurchaseStateChanged(PurchaseState oldState, PurchaseState newState) {
		Logger.info("BGNPurchasesManager", "Dispatching purchase state changed to: " + newState);
		getBillingClient().dispatch(() -> dispatchPurchaseState(oldState, newState));
	}

	/**
	 * Needs an active listener whose activity is neither destroyed nor finishing, and false from
	 * e0().K0().
	 */
	static boolean isActivityValid(PurchaseListener listener) {
		return listener != null && listener.isActive() && !listener.getHostActivity().isDestroyed()
				&& !listener.getHostActivity().isFinishing() && !listener.getHostActivity().e0().K0();
	}

	/**
	 * Looks the details up only to decide whether to go on; the queued SubscriptionCheckTask
	 * fetches them again when it runs.
	 */
	private static void openBuyScreen(PurchaseListener listener, int lastBuyScreen) {
		SkuDetails details = queryBilling(session -> getSkuDetailsByIndex(lastBuyScreen, session));

		SubscriptionCheckTask purchaseTask = new SubscriptionCheckTask(3, lastBuyScreen, listener);
		if (details == null) {
			Logger.warn("BGNPurchasesManager", "Sku details is null while trying to open buy screen. Adding to pending queue.");
			// Without details and without an initialized session, nothing is queued.
			if (!isReady()) {
				if (PurchaseManager.isFreePremium() && listener.isActive())
					PurchaseManager.initPurchases(listener.getHostActivity().getApplication());
				return;
			}
		} else {
			Logger.info("BGNPurchasesManager", "Opening dialog for subscription ID: " + details.c());
		}
		// When the session is initialized, the task is queued even without details, so the lookup
		// is retried when the task runs.
		getBillingClient().enqueue(true, purchaseTask);
	}

	// Initiate refresh of subscriptions.
	private static void requestBillingRefresh() {
		requestBilling(true);
	}

	static TaskQueue getBillingClient() {
		TaskQueue queue = queryBilling(session -> getBillingClient(session));
		// Without a session, or when the session has no queue, a queue from
		// TaskQueueFactory.create is used instead.
		return queue == null ? TaskQueueFactory.create(application) : queue;
	}

	private static TaskQueue getBillingClient(BillingSession billingSession) {
		return billingSession.getTaskQueue();
	}

	static <Result> Result queryBilling(BgnUtils.Transformer<BillingSession, Result> action) {
		return queryWithDefault(action, null);
	}

	/**
	 * A null result from the action is also replaced by the default, so callers cannot tell a
	 * missing session from a null answer.
	 */
	static <Result> Result queryWithDefault(BgnUtils.Transformer<BillingSession, Result> action, Result defValue) {
		BillingSession billingSession;
		synchronized (lock) {
			billingSession = billingHolder;
		}

		if (billingSession == null) return defValue;

		Result result = action.apply(billingSession);
		return result != null ? result : defValue;
	}

	/**
	 * Like queryWithDefault but for actions with no result; with no session the action is skipped.
	 */
	private static void withAppState(BgnUtils.Consumer<BillingSession> action) {
		BillingSession billingSession;
		synchronized (lock) {
			billingSession = billingHolder;
		}

		if (billingSession != null)
			action.accept(billingSession);
	}

	private static SkuDetails getSkuDetailsByName(String skuDetails, BillingSession session) {
		// A null name is looked up as an empty string.
		return session.getSkuDetailsByName(skuDetails == null ? "" : skuDetails);
	}

	private static SkuDetails getSkuDetailsByIndex(int index, BillingSession session) {
		return session.getSkuDetails(index);
	}

	private static Map<String, Purchase> getPurchaseMap(BillingSession session) {
		return session.getPurchaseMap();
	}

	private static Map<String, Purchase> getPurchaseMapFromBilling(BillingSession session) {
		return session.getPurchaseMap();
	}

	private static Boolean isInitializedQuery(BillingSession session) {
		return session.isInitialized();
	}

	private static String getPeriodLabelFromBilling(BillingSession session) {
		return session.getLabel(8);
	}

	private static Boolean getPurchaseStatus(BillingSession session) {
		return session.isReady();
	}

	private static Boolean isFreeTrialQuery(BillingSession session) {
		return session.hasItems();
	}

	private static Boolean getFreeTrialAllowed(BillingSession session) {
		return session.getFreeTrialAllowed();
	}

	private static Boolean isFreePremiumQuery(BillingSession session) {
		return session.isFreeTrial();
	}

	private static Integer getPurchaseSkuCount(String skuSet, BillingSession session) {
		return session.getPurchaseSkuCount(skuSet);
	}

	/**
	 * Returns -1 when not ready. Years come first, then months, then days: 400 days gives the year
	 * label, 90 the plural month label, 30 the singular one, 5 the plural day label, and 0 falls
	 * back to the month label.
	 */
	private static int getPeriodTextRes(int days, boolean shortText) {
		if (!isReady()) return -0x1;
		int years = days / 360;
		int months = days / 30;
		return years >= 0x1 ? (shortText ? ResourceIds.periodYearShort : ResourceIds.periodYear)
				: (months >= 0x1 ? (months == 0x1 ? (shortText ? ResourceIds.periodMonthShort : ResourceIds.periodMonth)
						: (shortText ? ResourceIds.periodMonthsShort : ResourceIds.periodMonths))
				: (days >= 0x1 ? (days == 0x1 ? (shortText ? ResourceIds.periodDayShort : ResourceIds.periodDay)
						: (shortText ? ResourceIds.periodDaysShort : ResourceIds.periodDays))
				: (shortText ? ResourceIds.periodMonthShort : ResourceIds.periodMonth)));
	}

	/**
	 * Same order with weeks added: 730 days gives per-years, 30 per-month, 14 per-weeks, 3
	 * per-days and 0 per-month. With monthlyDisplay false, years and weeks are not counted and
	 * every branch picks the singular resource.
	 */
	private static int getPeriodMessageRes(int days) {
		if (!isReady()) return -0x1;
		int months = days / 30;
		int years = monthlyDisplay ? days / 360 : 0;
		int weeks = monthlyDisplay ? days / 7 : 0;
		return years >= 0x1 ? (years == 0x1 || !monthlyDisplay ?
				ResourceIds.pricePerYear : ResourceIds.pricePerYears) : (months >= 0x1 ?
				(months == 0x1 || !monthlyDisplay ? ResourceIds.pricePerMonth : ResourceIds.pricePerMonths) : (weeks >= 0x1 ? (weeks == 0x1 || !monthlyDisplay ?
				ResourceIds.pricePerWeek : ResourceIds.pricePerWeeks) : (days > 0x0 ?
				(days == 0x1 || !monthlyDisplay ? ResourceIds.pricePerDay : ResourceIds.pricePerDays) : ResourceIds.pricePerMonth)));
	}

	/**
	 * Prices are divided by 1e6, and by the period factor too when monthlyDisplay is false.
	 * Example: 4,999,000 becomes 4.999, prints through the US format as 5, and as a whole number
	 * is lowered to 4.99.
	 */
	public static String formatPriceBase(Context context, String name, String sku, double rawPrice, boolean priceOnly) {
		int days = parsePeriodDays(sku);
		int f  = getSkuPeriodFactor(sku);
		double periodResult = monthlyDisplay ? rawPrice / 1e6 : rawPrice / (getSkuPeriodFactor(sku) * 1e6);
		double newPrice = Double.valueOf(decimalFormatUs.format(periodResult));
		if (newPrice == (int) newPrice) {
			newPrice -= 0.01d;
		}
		if (!priceOnly) {
			int  messageRes = getPeriodMessageRes(days);
			// Plural message resources receive the period factor as a second argument, for example
			// per-months with 3 for P3M; the rest get only the formatted price.
			return isOfferPeriod(messageRes) ? context.getString(messageRes, formatPriceWithName(newPrice, name), f) : context.getString(messageRes, formatPriceWithName(newPrice, name));
		} else return formatPriceWithName(newPrice, name);
	}

	public static String formatPriceText(Context context, SkuDetails details, boolean daily) {
		if (!isReady()) return "";
		// Without details or a period value, the short month label is returned.
		if (details == null || TextUtils.isEmpty(details.d()))
			return context.getString(ResourceIds.periodMonthShort);

		String skuBase = details.d();
		int f = getSkuPeriodFactor(skuBase);
		int days = parsePeriodDays(skuBase);

		int resId = getPeriodTextRes(days, daily);
		// Plural labels take the period factor as an argument, so P3M yields the plural month
		// label filled with 3.
		return resId == ResourceIds.periodMonths || resId == ResourceIds.periodMonthsShort || resId == ResourceIds.periodDays
				|| resId == ResourceIds.periodDaysShort || resId == ResourceIds.periodWeeks || resId == ResourceIds.periodWeeksShort
				|| resId == ResourceIds.periodYears || resId == ResourceIds.periodYearsShort
				? context.getString(resId, f) : context.getString(resId);
	}

	public static String formatPrice(Context context, SkuDetails details, boolean uppercase) {
		if (!isReady()) return "";
		String newPriceFormatted;
		// Without details or a period value, the per-month message is filled with a fixed price
		// string.
		if (details == null || TextUtils.isEmpty(details.d())) {
			newPriceFormatted = context.getString(ResourceIds.pricePerMonth, "\u20ba56.99");
		} else {
			newPriceFormatted = formatPriceWithTitle(context, details.b(), details.d(), details.a());
		}
		return uppercase ? newPriceFormatted.toUpperCase() : newPriceFormatted;
	}

	/**
	 * Places the name before the price printed in the default locale; for example, 4.99 becomes
	 * 4,99 under a German default.
	 */
	public static String formatPriceWithName(double newPrice, String skuName) {
		if (!isReady()) return "";
		return skuName + " " + decimalFormatLocal.format(newPrice);
	}

	public static String formatPriceWithTitle(Context context, String name, String sku, double rawPrice) {
		return formatPriceBase(context, name, sku, rawPrice, false);
	}

	/**
	 * The four resources that take a count besides the price; formatPriceBase passes the period
	 * factor for them.
	 */
	private static boolean isOfferPeriod(int yearly) {
		return yearly == ResourceIds.pricePerDays || yearly == ResourceIds.pricePerMonths || yearly == ResourceIds.pricePerWeeks ||
				yearly == ResourceIds.periodYears;
	}

	/**
	 * Decoded on first use and reused afterwards.
	 */
	private static String getInAppKey() {
		if (inAppPrefKey == null) {
			inAppPrefKey = BgnUtils.bytesToUtf8(inAppKeyBytes);
		}

		return inAppPrefKey;
	}

	private static String getSubscriptionKey() {
		if (subscriptionPrefKey == null) {
			subscriptionPrefKey = BgnUtils.bytesToUtf8(subscriptionKeyBytes);
		}

		return subscriptionPrefKey;
	}

	/**
	 * Caches the first preferences loaded. A null context returns a NoOpPreferences without
	 * caching it, so a later call with a context still loads the real ones.
	 */
	public static SharedPreferences getPreferences(Context context) {
		if (preferences != null)
			return preferences;

		if (context == null)
			return new NoOpPreferences();

		preferences = PreferenceHelper.get(context);

		return preferences;
	}

	/**
	 * Loads preferences first, then queues one init task; a call made while that task is pending
	 * or scheduled adds nothing.
	 */
	static void initBilling(Application application) {
		getPreferences(application);
		if (!getBillingClient().isPending(pendingFreeTask) && !getBillingClient().isScheduled(pendingFreeTask)) {
			pendingFreeTask = new DelayedTask(7) {
				@Override
				public void run() {
					PurchaseManager.withAppState(session -> initSession(session));
				}

				private void initSession(BillingSession session) {
					session.initBilling();
				}
			};

			getBillingClient().scheduleOnce(false, pendingFreeTask);
		}
	}

	private static void refreshSubscriptionStatus(boolean scheduleOnly) {
		// Guarded by AttemptLimiter under the key ensureSubscriptionStatus with a limit of 1; each
		// path that recorded the attempt releases it before returning.
		if (AttemptLimiter.isLimitReached("ensureSubscriptionStatus")) return;
		AttemptLimiter.recordAttemptWithLimit("ensureSubscriptionStatus", 0x1);
		// A cleared status is restored to the parsed unknown value, so the checks that follow can
		// compare it.
		if (currentStatus == null) {
			currentStatus = com.syvano.purchases.SubscriptionState.parseUnknown();
		}

		// With graceFlag off, only the status restore above happens.
		if (!graceFlag) {
			AttemptLimiter.releaseAttempt("ensureSubscriptionStatus");
			return;
		}

		DelayedTask timerTask = new DelayedTask(0xA) {
			@Override
			public void run() {
				// The task acts only while the status is UNKNOWN or NO_SUBSCRIPTIONS.
				if (currentStatus != com.syvano.purchases.SubscriptionState.UNKNOWN && currentStatus != com.syvano.purchases.SubscriptionState.NO_SUBSCRIPTIONS)
					return;

				Application app2 = getApplication2();
				if (app2 != null && app2 instanceof Dismissible) {
					Dismissible dismissible = (Dismissible) app2;
					if (dismissible.isEnabled()) {
						PurchaseState state = dismissible.getAnchor();
						// An anchor that differs from previousStatus is applied through
						// setSubscriptionStatus on a later queue turn.
						if (state != null && previousStatus != state) {
							getBillingClient().post(new DelayedTask(8) {
								@Override
								public void run() {
									setSubscriptionStatus(state);
								}
							});
						}
					} else {
						// A disabled Dismissible application leads to ensureFreePremiumEnded.
						ensureFreePremiumEnded(scheduleOnly);
					}
				}
			}
		};

		if (scheduleOnly) {
			getBillingClient().schedule(false, timerTask);
			getBillingClient().cancel(timerTask);
			getBillingClient().remove(false, timerTask);
			getBillingClient().cancel(timerTask);
		}

		AttemptLimiter.releaseAttempt("ensureSubscriptionStatus");
	}

	private static void ensureFreePremiumEnded(boolean fastCheck) {
		if (AttemptLimiter.isLimitReached("ensureFreePremiumEnded")) return;
		AttemptLimiter.recordAttemptWithLimit("ensureFreePremiumEnded", 0x1);

		// There is nothing to remove when premium features are already off.
		if (!isPremiumFeaturesEnabled()) {
			Logger.info("BGNPurchasesManager", "No need to try to remove premium features. Premium features are not granted.");
			AttemptLimiter.releaseAttempt("ensureFreePremiumEnded");
			return;
		}

		com.syvano.purchases.SubscriptionState removeSubscriptionStatus = com.syvano.purchases.SubscriptionState.parseUnknown();
		DelayedTask timerTask = new DelayedTask(9) {
			@Override
			public void run() {
				if (getApplication2() == null)
					return;

				// With session items the purchases are fetched again; otherwise the status drops
				// to the parsed unknown value.
				if (PurchaseManager.isInitializedFlag()) {
					requestBillingRefresh();
				} else {
					Logger.info("BGNPurchasesManager", "Ending free premium, the manager is not initialized and free premium is disabled.");
					if (fastCheck) {
						// Clearing previousStatus makes setSubscriptionStatus see the unknown
						// status as a change, so it dispatches.
						previousStatus = null;
					}

					setSubscriptionStatus(removeSubscriptionStatus);
				}
			}

		};

		if (fastCheck) {
			getBillingClient().scheduleAndCheck(false, true, timerTask);
			getBillingClient().cancel(timerTask);
			getBillingClient().scheduleAlt(false, true, timerTask);
			getBillingClient().cancel(timerTask);
		}

		AttemptLimiter.releaseAttempt("ensureFreePremiumEnded");
	}

	static void requestBilling(boolean force) {
		requestBillingWithFlags(force, false);
	}

	static void requestBillingWithFlags(boolean force, boolean secondCall) {
		if (!isReady()) return;

		// Calls from the main thread are always treated as forced.
		if (BgnUtils.isMainThread()) {
			force = true;
		}

		// A forced first call is dropped while the previous fetch task is still pending; a second
		// call or an unforced one always queues a new task.
		if (force && !secondCall) {
			if (getBillingClient().isPending(pendingSubscriptionTask))
				return;
		}

		// Each call replaces pendingSubscriptionTask; the task passes itself to
		// session.fetchPurchases.
		pendingSubscriptionTask = new DelayedTask(1, true) {
			@Override
			public void run() {
				withAppState(this::fetch);
			}

			private void fetch(BillingSession session) {
				session.fetchPurchases(this);
			}

		};
		getBillingClient().scheduleAndCheck(false, force, pendingSubscriptionTask);
	}

	private static void resetCache() {
		withAppState(PurchaseManager::clearBillingCache);
	}

	private static void clearBillingCache(BillingSession session) {
		session.clearCache();
	}

	/**
	 * Only queues the cache clear, which runs on a later queue turn, after the caller's
	 * synchronous teardown steps.
	 */
	static void scheduleBillingCheck() {
		getBillingClient().post(() -> resetCache());
	}

	// Sums the days of a period such as P1M or P1Y2M, reading one digit before each unit letter.
	public static int parsePeriodDays(String sku) {
		if (!isReady()) return 1;
		int skuLength = sku.length();

		// Anything that does not start with P, or is shorter than two characters, counts as one
		// day. Example: P1Y2M reads 1 and Y for 365, then 2 and M for 60, giving 425.
		if (sku.length() > 1 && sku.charAt(0) == 'P') {
			int days = 0;

			int i = 0;
			// Steps two characters at a time, taking each digit and the unit letter after it.
			while (i + 2 < skuLength) {
				int count = Character.getNumericValue(sku.charAt(i + 1));
				days += periodUnitDays(sku.charAt(i + 2)) * count;
				i += 2;
			}

			return days;
		} else return 1;
	}

	/**
	 * D is one day, W seven and Y 365; any other letter, including M, counts as 30, and the result
	 * is 0 when not ready.
	 */
	private static int periodUnitDays(char perUnit) {
		if (!isReady()) return 0;
		switch (perUnit) {
			case 'D':
				return 1;

			case 'W':
				return 7;

			case 'Y':
				return 365;

		}

		return 30;
	}

	/**
	 * The largest whole unit wins: 425 days gives 1 year, 90 gives 3 months, 14 gives 2 weeks, and
	 * 5 stays 5. 360 days already counts as one year. With monthlyDisplay false, 365 days gives 12
	 * months.
	 */
	private static int normalizePeriod(int days) {
		if (!isReady()) return 1;
		int months = days / 30;
		int years = monthlyDisplay ? days / 360 : 0;
		int weeks = monthlyDisplay ? days / 7 : 0;
		return years > 0x0 ? years : (months > 0x0 ? months : (weeks > 0x0 ? weeks : days));
	}

	/**
	 * Since && binds tighter than ||, a stored subscription counts only with no account hold and
	 * isPremiumPurchased true. The override, the in-app flag, an owned sku or a visible
	 * Dismissible each grant premium alone.
	 */
	public static boolean isPremiumAllowed() {
		return !ignorePurchasesFile && (premiumOverride || isSubscriptionActive() && !isAccountHoldStatus() && isPremiumPurchased()
				|| isInAppPurchased() || isSkuOwned() || isPremiumSubscribed());
	}

	/**
	 * Runs the action while holding the monitor of the given object, the same monitor the copy and
	 * add methods use for that set.
	 */
	private static <T> void synchronizedForEach(T stateListeners, StateAction<T> action) {
		synchronized (stateListeners) {
			action.apply2(stateListeners);
		}
	}

	// State captured on each purchases-updated dispatch, used to skip repeated ones.
	private static class DispatchSnapshot {
		/**
		 * The arguments of postPurchasesUpdated plus the results of five premium and status
		 * checks; two dispatches match only when all seven agree.
		 */
		private boolean forced;
		private boolean value;
		private boolean premiumFeatures;
		private boolean premiumActive;
		private boolean gracePeriod;
		private boolean accountHold;
		private boolean paused;

		/**
		 * Reads the checks at creation, so a snapshot reflects the state when postPurchasesUpdated
		 * ran, not when the notice is delivered.
		 */
		private DispatchSnapshot(boolean forced, boolean value) {
			this.forced = forced;
			this.value = value;
			premiumFeatures = PurchaseManager.isPremiumFeaturesEnabled();
			premiumActive = PurchaseManager.isPremiumActive();
			gracePeriod = PurchaseManager.isGracePeriod();
			accountHold = PurchaseManager.isAccountHoldStatus();
			paused = PurchaseManager.isPaused();
		}

		private static DispatchSnapshot create(boolean forced, boolean value) {
			return new DispatchSnapshot(forced, value);
		}

		/**
		 * Compares all seven booleans; a null lastDispatchedState never equals a new snapshot.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof DispatchSnapshot)) return false;
			DispatchSnapshot other = (DispatchSnapshot) o;
			if (forced != other.forced) return false;
			if (value != other.value) return false;
			if (premiumFeatures != other.premiumFeatures) return false;
			if (premiumActive != other.premiumActive) return false;
			if (gracePeriod != other.gracePeriod) return false;
			if (accountHold != other.accountHold) return false;
			return paused == other.paused;
		}

		/**
		 * Folds the seven booleans with multiplier 31, matching equals.
		 */
		@Override
		public int hashCode() {
			return ((((((forced ? 1 : 0) * 31 + (value ? 1 : 0)) * 31 + (premiumFeatures ? 1 : 0)) * 31
					+ (premiumActive ? 1 : 0)) * 31 + (gracePeriod ? 1 : 0)) * 31 + (accountHold ? 1 : 0)) * 31
					+ (paused ? 1 : 0);
		}
	}

	/**
	 * Lets synchronizedForEach pass the locked set to a lambda.
	 */
	private interface StateAction<T> {
		void apply2(T t);
	}
}
