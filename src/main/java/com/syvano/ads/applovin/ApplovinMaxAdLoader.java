package com.syvano.ads.applovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.syvano.analytics.AnalyticsEvents;
import com.syvano.core.BaseDebugActivity;
import com.syvano.core.debugpanel.DebugPreferences;
import com.syvano.core.debugpanel.items.BGNButtonDebugItem;
import com.syvano.purchases.PurchaseStatus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import adcore.AdBundle;
import adcore.AdExecutor;
import adcore.AdLoader;
import adcore.AdProvider;
import adcore.AdRequestFactory;
import adcore.AdSdk;
import adcore.BannerFormat;
import adcore.BannerLoadCallback;
import adcore.DefaultAdSdk;
import adcore.InterstitialCallback;
import adcore.NativeCallback;
import adcore.PlacementState;
import adcore.RewardedCallback;
import adcore.RewardedInterstitialCallback;
import utils.Collector;
import utils.Optional;
import utils.Pair;
import utils.RateLimiter;
import utils.ThreadUtils;
import utils.ViewTreeUtils;

/**
 * Also acts as the MAX revenue listener: every load path in this class passes this instance to
 * setRevenueListener, so revenue events from interstitial, rewarded, rewarded interstitial, native
 * and banner ads all arrive at onAdRevenuePaid.
 */
public class ApplovinMaxAdLoader implements AdLoader, MaxAdRevenueListener {
    /**
     * A loaded ad counts as expired once an hour has passed since its recorded elapsed-realtime
     * timestamp. For example, a timestamp of 10_000 ms expires at 3_610_000 ms. A missing or zero
     * timestamp never expires.
     */
    private static final long AD_EXPIRY_MILLIS = TimeUnit.HOURS.toMillis(1);
    /**
     * Minimum gap after the last interstitial show. showInterstitial fails the callbacks while
     * lastInterstitialShowTime + 6000 is still later than the current elapsed realtime.
     */
    private static final long SHOW_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(6);
    /**
     * Window after which the per-placement DispatchTimeoutTask fires unless trackAdLoaded or
     * cancelDispatch removes it first.
     */
    private static final long DISPATCH_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(15);

    /**
     * Lazily created listeners shared by every placement of a type. They are set on the shared MAX
     * ad objects, and refresh* calls cancelLoading on them.
     */
    private InterstitialAdListener interstitialListenerInstance;
    private RewardedAdListener rewardedListenerInstance;
    private RewardedInterstitialAdListener rewardedInterstitialListenerInstance;
    /**
     * Show requests are handed to this executor by showInterstitial and showRewarded instead of
     * running inline.
     */
    @SuppressLint("RestrictedApi")
    private final ExecutorService executor = new AdExecutor();
    /**
     * Per-placement listeners, created on first use by the get*Listener methods and reused
     * afterwards.
     */
    final Map<String, NativeListener> nativeListeners = new HashMap<>(0);
    final Map<String, InterstitialAdListener> interstitialListeners = new HashMap<>(0);
    final Map<String, RewardedAdListener> rewardedListeners = new HashMap<>(0);
    final Map<String, RewardedInterstitialAdListener> rewardedInterstitialListeners = new HashMap<>(0);
    final Map<String, BannerAdListener> bannerListeners = new HashMap<>(0);
    /**
     * One entry per placement. For the three fullscreen maps, getAdEntry links each entry to the
     * shared entry of its type.
     */
    final Map<String, AdEntry<MaxInterstitialAd>> interstitialAds = new HashMap<>(0);
    final Map<String, AdEntry<MaxRewardedAd>> rewardedAds = new HashMap<>(0);
    final Map<String, AdEntry<MaxRewardedInterstitialAd>> rewardedInterstitialAds = new HashMap<>(0);
    final Map<String, AdEntry<MaxAd>> nativeAds = new HashMap<>(0);
    final Map<String, AdEntry<ApplovinBannerView>> bannerAds = new HashMap<>(0);
    /**
     * Placement names are added here when a load is started, or when an already loaded ad is
     * re-dispatched to callbacks.
     */
    final Set<String> interstitialPending = new HashSet<>(0);
    final Set<String> rewardedPending = new HashSet<>(0);
    final Set<String> rewardedInterstitialPending = new HashSet<>(0);
    /**
     * Placements for which showAd has been called: interstitials in showInterstitialNow, rewarded
     * ads in showRewardedAdInternal.
     */
    final Set<String> interstitialShowing = new HashSet<>(0);
    final Set<String> rewardedShowing = new HashSet<>(0);
    final Set<String> bannerPending = new HashSet<>(0);
    /**
     * Callbacks per placement. The register* methods add to or clear these sets, and the dispatch
     * and show paths notify every member.
     */
    final Map<String, Set<NativeCallback>> nativeCallbacks = new HashMap<>(0);
    final Map<String, Set<InterstitialCallback>> interstitialCallbacks = new HashMap<>(0);
    final Map<String, Set<RewardedCallback>> rewardedCallbacks = new HashMap<>(0);
    final Map<String, Set<RewardedInterstitialCallback>> rewardedInterstitialCallbacks = new HashMap<>(0);
    final Map<String, Set<BannerLoadCallback>> bannerCallbacks = new HashMap<>(0);
    /**
     * Elapsed-realtime timestamps read by the is*Expired methods against AD_EXPIRY_MILLIS. A
     * missing key reads as 0, which is never expired.
     */
    final Map<String, Long> interstitialTimestamps = new HashMap<>(0);
    final Map<String, Long> nativeTimestamps = new HashMap<>(0);
    final Map<String, Long> rewardedTimestamps = new HashMap<>(0);
    final Map<String, Long> rewardedInterstitialTimestamps = new HashMap<>(0);
    final Map<String, Long> bannerTimestamps = new HashMap<>(0);
    /**
     * Maps each fullscreen ad class to the static WeakReference field found by findWeakRefField.
     * checkSdkKey fills it, and a lookup may yield null.
     */
    private final Map<Class<?>, Field> weakActivityFields = new HashMap<>(5);

    /**
     * scheduledDispatches marks placements whose dispatch timeout is armed. dispatchRunnables
     * keeps the single DispatchTimeoutTask per placement, so the task can be unscheduled and
     * rescheduled instead of stacking.
     */
    private final Set<String> scheduledDispatches = Collections.synchronizedSet(new HashSet<>(0));
    private final Map<String, Runnable> dispatchRunnables = Collections.synchronizedMap(new HashMap<>(0));
    /**
     * Created on demand by getPlacementState. Load calls reset a placement's state before starting
     * a new load.
     */
    private final Map<String, PlacementState> placementStates = new HashMap<>(0);

    /**
     * Identity keys, from ThreadUtils.adIdentity, of the MAX ad objects tracked per type. The
     * clear*Entry methods remove them again.
     */
    private final Set<String> interstitialIds = new HashSet<>(0);
    private final Set<String> rewardedIds = new HashSet<>(0);
    private final Set<String> rewardedInterstitialIds = new HashSet<>(0);

    final Map<String, Boolean> pendingFlags = new HashMap<>(0);
    final Map<String, View.OnAttachStateChangeListener> attachListeners = new HashMap<>(0);

    /**
     * Guards creation of the three shared entries and the linking done in getAdEntry.
     */
    private final Object adLock = new Object();

    /**
     * Shared fullscreen entries, one per type. Each stays null until the first internal load of
     * its type creates it, and is set back to null during reinitialization. While it is null,
     * getAdEntry returns AdEntry.EMPTY for that type.
     */
    AdEntry<MaxInterstitialAd> interstitialEntry = null;
    AdEntry<MaxRewardedAd> rewardedEntry = null;
    AdEntry<MaxRewardedInterstitialAd> rewardedInterstitialEntry = null;
    /**
     * Elapsed-realtime stamp of the last successful showAd call for an interstitial.
     * showInterstitial and isInterstitialTimeoutActive compare it with SHOW_TIMEOUT_MILLIS.
     */
    long lastInterstitialShowTime = 0L;
    boolean pendingReload = false;
    /**
     * One flag shared by all three fullscreen types. refresh* sets it, and the first load call of
     * any fullscreen type that finds its shared entry non-null clears it and rebuilds that type.
     */
    private boolean forceReload = false;

    final Application application;
    private final SdkWrapper sdkWrapper;
    private final AdProvider defaultAdProvider;
    private final Map<AdUnitType, String> adUnitIds;
    private final Map<String, AdProvider> adProviders;
    private final Map<String, String> amazonSlotIds;
    private final AdRevenueCallback revenueListener;
    final boolean debugMode;
    private final AdTracker adTracker;

    /**
     * The configuration maps are kept as passed in and are not copied. debugMode follows the app's
     * debuggable flag and decides later whether a missing SDK key is reported as an error or only
     * logged.
     */
    @SuppressLint("RestrictedApi")
    public ApplovinMaxAdLoader(Application application,
                               String sdkKey,
                               AdSdk adSdk,
                               AdProvider adProvider,
                               Map<String, AdProvider> adProviders,
                               Map<AdUnitType, String> adUnitIds,
                               Map<String, String> amazonSlots,
                               AdRevenueCallback callback) {
        this.application = application;
        // The SDK passed in is wrapped twice. loadInterstitial, loadRewarded and
        // loadRewardedInterstitial later unwrap the DefaultAdSdk delegate to reach a
        // ReinitializableSdk.
        this.sdkWrapper = new SdkWrapper(new DefaultAdSdk(application, sdkKey, adSdk));
        this.defaultAdProvider = adProvider;
        this.adUnitIds = adUnitIds;
        this.adProviders = adProviders;
        this.amazonSlotIds = amazonSlots;
        this.revenueListener = callback;
        this.debugMode = ThreadUtils.isDebuggable(application);
        this.adTracker = AdTracker.create(this, application);

        // Adds a debug-panel button that opens the AppLovin mediation debugger for this
        // application.
        BGNButtonDebugItem debugItem = new BGNButtonDebugItem(new MediationDebuggerAction(application))
                .setTitle("Open mediation debugger");
        DebugPreferences.addItem(debugItem);
        // Initialization runs in a posted InitTask rather than inside the constructor, so the
        // constructor returns before that work runs.
        ThreadUtils.post(new InitTask(this, application));
    }

    /**
     * Returns the first static field of exact type WeakReference declared directly on the class;
     * superclass fields are not searched. Returns null when there is no such field or when
     * reflection throws.
     */
    private Field findWeakRefField(Class<?> clazz) {
        try {
            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    continue;
                if (field.getType() == WeakReference.class)
                    return field;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Records the identity of the interstitial ad object; a null ad is ignored.
     */
    final void trackInterstitialAd(MaxInterstitialAd ad) {
        if (ad != null) {
            interstitialIds.add(ThreadUtils.adIdentity(ad));
        }
    }

    /**
     * Records the identity of the rewarded ad object; a null ad is ignored.
     */
    final void trackRewardedAd(MaxRewardedAd ad) {
        if (ad != null)
            rewardedIds.add(ThreadUtils.adIdentity(ad));
    }

    /**
     * Records the identity of the rewarded interstitial ad object; a null ad is ignored.
     */
    final void trackRewardedInterstitialAd(MaxRewardedInterstitialAd ad) {
        if (ad != null) {
            rewardedInterstitialIds.add(ThreadUtils.adIdentity(ad));
        }
    }

    /**
     * With a null ad nothing happens, and the placement's entry stays in the map. Otherwise the ad
     * identity is forgotten, and the placement entry is removed from interstitialAds and reset.
     */
    final void clearInterstitialEntry(String placement, MaxInterstitialAd ad) {
        if (ad != null) {
            interstitialIds.remove(ThreadUtils.adIdentity(ad));
            clearAdEntry(interstitialAds, placement);
        }
    }

    /**
     * Same as clearInterstitialEntry, but for rewarded ads; a null ad leaves everything in place.
     */
    final void clearRewardedEntry(String placement, MaxRewardedAd ad) {
        if (ad != null) {
            rewardedIds.remove(ThreadUtils.adIdentity(ad));
            clearAdEntry(rewardedAds, placement);
        }
    }

    /**
     * Same as clearInterstitialEntry, but for rewarded interstitial ads; a null ad leaves
     * everything in place.
     */
    final void clearRewardedInterstitialEntry(String placement, MaxRewardedInterstitialAd ad) {
        if (ad != null) {
            rewardedInterstitialIds.remove(ThreadUtils.adIdentity(ad));
            clearAdEntry(rewardedInterstitialAds, placement);
        }
    }

    /**
     * Reads the "applovin.sdk.key" manifest meta-data. A missing bundle is treated as an empty
     * key. An empty key is reported through ThreadUtils.reportError in debuggable builds and only
     * logged otherwise.
     */
    private void checkSdkKey(Application application) {
        PackageManager packageManager = application.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).applicationInfo;
            String sdkKey = applicationInfo.metaData == null ? "" : applicationInfo.metaData.getString("applovin.sdk.key", "");

            if (TextUtils.isEmpty(sdkKey)) {
                if (debugMode) {
                    ThreadUtils.reportError(new IllegalStateException("Applovin SDK key is not defined in manifest. Use \"applovin.sdk.key\" to do so."));
                } else {
                    Log.e("BGNAdLoader", "Applovin SDK key is not defined in manifest. Use \"applovin.sdk.key\" to do so.");
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Runs whether or not the key check succeeded. A class without a static WeakReference
        // field is stored with a null value.
        weakActivityFields.put(MaxInterstitialAd.class, findWeakRefField(MaxInterstitialAd.class));
        weakActivityFields.put(MaxRewardedInterstitialAd.class, findWeakRefField(MaxRewardedInterstitialAd.class));
        weakActivityFields.put(MaxRewardedAd.class, findWeakRefField(MaxRewardedAd.class));
    }

    /**
     * Writes false for one key in the AppLovin shared preferences file. apply() commits in the
     * background, so the value is not guaranteed to be on disk when this returns.
     */
    final void disableFullscreenPublisherLoad() {
        SharedPreferences sharedPreferences = application.getSharedPreferences("com.applovin.sdk.1", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean("com.applovin.sdk.D4RB.fullscreen_ads_block_publisher_load_if_another_showing", false)
                .apply();
    }

    /**
     * Walks the view tree from view. CollectAction hands each visited view to collectRecyclerView,
     * which stores any RecyclerView in the collector. The method returns whatever the collector
     * holds afterwards.
     */
    final RecyclerView findRecyclerView(View view) {
        Collector<RecyclerView> collector = new Collector<>();
        ViewTreeUtils.traverse(view, new CollectAction(collector));
        return collector.get();
    }

    private static void collectRecyclerView(Collector collector, View view) {
        if (view instanceof RecyclerView) {
            collector.set((RecyclerView) view);
        }
    }

    /**
     * Only sets the flag.
     */
    void requestReload() {
        pendingReload = true;
    }

    /**
     * Returns false for every placement, so the suppression terms in canShowBanner and
     * isBannerLoading never change their results.
     */
    public boolean isBannerSuppressed(String placementId) {
        return false;
    }

    /**
     * A banner counts as showable only when it has loaded and getOrLoadBanner has requested its
     * attachment. loadBanner clears the attach request when it starts a fresh load, so a newly
     * loaded banner stays unshowable until that request is made again.
     */
    public boolean canShowBanner(String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        return getAdEntry(bannerAds, placementId).isLoaded() && getPlacementState(placementId).isAttachRequested() && !isBannerSuppressed(placementId);
    }

    /**
     * True while the entry is loading and the placement has not failed. Returns false before the
     * SDK has started.
     */
    public boolean isBannerLoading(String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        return getAdEntry(bannerAds, placementId).isLoading()
                && !getPlacementState(placementId).isFailed()
                && !isBannerSuppressed(placementId);
    }

    /**
     * For example, an ad stamped at 20_000 ms is expired from 3_620_000 ms on, since the
     * comparison is >=.
     */
    public boolean isInterstitialExpired(String placementId) {
        long timestamp = ThreadUtils.getOrDefault(interstitialTimestamps, placementId, 0L);
        return timestamp > 0L && SystemClock.elapsedRealtime() >= timestamp + AD_EXPIRY_MILLIS;
    }

    /**
     * The activity parameter is not used. The placement's loading status comes from the linked
     * interstitial entry, so it is false whenever the shared entry does not exist yet.
     */
    public boolean isInterstitialLoading(Activity activity, String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        return getAdEntry(interstitialAds, placementId).isLoading()
                && !getPlacementState(placementId).isFailed()
                && !isInterstitialExpired(placementId);
    }

    /**
     * Same hour-based expiry as interstitials, using nativeTimestamps.
     */
    public boolean isNativeExpired(String placementId) {
        long timestamp = ThreadUtils.getOrDefault(nativeTimestamps, placementId, 0L);
        return timestamp > 0L && SystemClock.elapsedRealtime() >= timestamp + AD_EXPIRY_MILLIS;
    }

    /**
     * Has a side effect: an expired native ad is evicted together with its timestamp before false
     * is returned. Otherwise the result depends on whether the entry holds a ready ad.
     */
    public boolean hasNativeAd(String placementId) {
        if (isNativeExpired(placementId)) {
            nativeAds.remove(placementId);
            nativeTimestamps.remove(placementId);
            return false;
        }
        return getAdEntry(nativeAds, placementId).getReadyAd() != null;
    }

    /**
     * Same hour-based expiry, using rewardedTimestamps.
     */
    public boolean isRewardedExpired(String placementId) {
        long timestamp = ThreadUtils.getOrDefault(rewardedTimestamps, placementId, 0L);
        return timestamp > 0L && SystemClock.elapsedRealtime() >= timestamp + AD_EXPIRY_MILLIS;
    }

    /**
     * Same hour-based expiry, using rewardedInterstitialTimestamps.
     */
    public boolean isRewardedInterstitialExpired(String placementId) {
        long timestamp = ThreadUtils.getOrDefault(rewardedInterstitialTimestamps, placementId, 0L);
        return timestamp > 0L && SystemClock.elapsedRealtime() >= timestamp + AD_EXPIRY_MILLIS;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public boolean isRewardedInterstitialLoading(Activity activity, String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        return getAdEntry(rewardedInterstitialAds, placementId).isLoading()
                && !getPlacementState(placementId).isFailed()
                && !isRewardedInterstitialExpired(placementId);
    }

    @Override
    public boolean isRewardedLoading(Activity activity, String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        return getAdEntry(rewardedAds, placementId).isLoading()
                && !getPlacementState(placementId).isFailed()
                && !isRewardedExpired(placementId);
    }

    /**
     * If a dispatch timeout was pending for this placement, cancelDispatch removes it and returns
     * true. In that case the placement is not marked loaded and no ad_loaded event is logged. Only
     * loads without a pending dispatch are recorded.
     */
    public void trackAdLoaded(String adType, String adId) {
        if (!cancelDispatch(adId)) {
            getPlacementState(adId).markLoaded();
            AnalyticsEvents.event(application, "ad_loaded")
                    .param("ad_type", adType)
                    .param("ad_id", adId)
                    .log();
        }
    }

    /**
     * Logs an ad_request analytics event. Every load path calls it right after the SDK load has
     * been started.
     */
    public void trackAdRequest(String adType, String adId) {
        AnalyticsEvents.event(application, "ad_request")
                .param("ad_type", adType)
                .param("ad_id", adId)
                .log();
    }

    @Override
    public void trackAdView(String adType, String adId) {
        AnalyticsEvents.event(application, "ad_view")
                .param("ad_type", adType)
                .param("ad_id", adId)
                .log();
    }

    @Override
    public void trackAdViewRequest(String adType, String adId) {
        // Clears the view-tracked flag first, so a view can be tracked again for this new show
        // attempt.
        getPlacementState(adId).setViewTracked(false);
        AnalyticsEvents.event(application, "ad_view_request")
                .param("ad_type", adType)
                .param("ad_id", adId)
                .log();
    }

    /**
     * Clears the show request, so isInterstitialLoaded can report the placement as ready again.
     */
    private void clearInterstitialShowRequest(String placementId) {
        getPlacementState(placementId).setShowRequested(false);
    }

    /**
     * Clears the show request, so isRewardedLoaded can report the placement as ready again.
     */
    private void clearRewardedShowRequest(String placementId) {
        getPlacementState(placementId).setShowRequested(false);
    }

    /**
     * Builds a new factory on every call; the native view paths call this once per view they
     * create.
     */
    public AdRequestFactory getAdRequestFactory() {
        return new AdRequestFactoryImpl();
    }

    /**
     * Called by loadInterstitialWithContext before the prepare task is posted. Its body is empty.
     */
    public void onInterstitialContextReady(Context context) {
    }

    /**
     * Called by prepareRewardedDisplay before the show task is posted to the UI thread. Its body
     * is empty.
     */
    public void onRewardedContextReady(Context context) {
    }

    /**
     * Removes both pieces of dispatch bookkeeping and unschedules the timeout runnable if there
     * was one. Returns whether a dispatch was marked as scheduled; trackAdLoaded relies on that
     * result.
     */
    private boolean cancelDispatch(String placementId) {
        boolean wasScheduled = scheduledDispatches.remove(placementId);
        Runnable runnable = dispatchRunnables.remove(placementId);
        if (runnable != null) {
            ThreadUtils.unschedule(runnable);
        }
        return wasScheduled;
    }

    /**
     * Drops the same bookkeeping as cancelDispatch, but does not unschedule the runnable.
     */
    private void clearDispatchState(String placementId) {
        scheduledDispatches.remove(placementId);
        dispatchRunnables.remove(placementId);
    }

    private Runnable createClearDispatchTask(String placementId) {
        return new ClearDispatchTask(this, placementId);
    }

    /**
     * Arms the 15 s timeout first, then runs the dispatch runnable. The delay is 1000 ms when
     * keepActivityAlive is true and 0 otherwise. For example, dispatchSuccess passes true, so the
     * runnable starts one second later.
     */
    private void scheduleDispatch(String placementId, boolean keepActivityAlive, Runnable runnable) {
        scheduleDispatchTimeout(placementId);
        long delay = keepActivityAlive ? 1000L : 0L;
        new StringBuilder().append("Scheduling dispatch success time with ").append(delay).append(" ms.");
        ThreadUtils.runDelayed(delay, runnable);
    }

    /**
     * Reuses the placement's single timeout task and unschedules it before scheduling it again.
     * Repeated dispatches therefore restart the 15 s window instead of queuing several timeouts.
     */
    private void scheduleDispatchTimeout(String placementId) {
        scheduledDispatches.add(placementId);
        Runnable runnable = ThreadUtils.getOrPut(dispatchRunnables, placementId, new DispatchTimeoutTask(this, placementId));

        ThreadUtils.unschedule(runnable);
        ThreadUtils.schedule(DISPATCH_TIMEOUT_MILLIS, runnable);
    }

    /**
     * Used when fullscreen ads are already loaded; always takes the one-second path of
     * scheduleDispatch.
     */
    private void dispatchSuccess(String placementId, Runnable runnable) {
        scheduleDispatch(placementId, true, runnable);
    }

    /**
     * Delivers a loaded native ad to the placement's own listener, creating that listener if
     * needed.
     */
    private void dispatchNativeAdEvent(String placementId, MaxAd ad) {
        NativeListener nativeListener = getNativeListener(placementId);
        nativeListener.onLoaded(ad);
    }

    /**
     * Pads the failure notice up to 1000 ms after the placement state's reference time. For
     * example, an elapsed time of 300 ms gives a 700 ms delay.
     */
    final void scheduleDispatchFail(String placementId, Runnable runnable) {
        long delay = 1000L - getPlacementState(placementId).getElapsedTime();
        new StringBuilder().append("Scheduling dispatch fail time with ").append(delay).append(" ms.");
        ThreadUtils.runDelayed(delay, runnable);
    }

    /**
     * Run by DispatchInterstitialTimeoutTask two seconds after showInterstitial. If the show is
     * still requested and has not been marked shown, every callback receives the timeout notice
     * and both flags are cleared. Removing all callbacks on the handler also cancels the
     * five-second InterstitialTimeoutTask that showInterstitial posted on the same handler.
     * Finally the placement entry is cleared.
     */
    private void dispatchInterstitial(String placementId, Handler handler, MaxInterstitialAd ad) {
        PlacementState placementState = getPlacementState(placementId);

        if (!placementState.isShowRequested())
            return;
        if (placementState.isShown()) {
            return;
        }

        clearCallbacks(interstitialCallbacks, placementId, InterstitialTimeoutNotifier.INSTANCE);

        placementState.setShowRequested(false).setShown(false);
        handler.removeCallbacksAndMessages(null);
        clearInterstitialEntry(placementId, ad);
    }

    /**
     * Rewarded counterpart of dispatchInterstitial, run three seconds after showRewarded. It only
     * acts when the show is still requested and has not been marked shown.
     */
    private void dispatchRewardedIfReady(String placementId, Handler handler, MaxRewardedAd ad) {
        PlacementState placementState = getPlacementState(placementId);
        if (!placementState.isShowRequested()) {
            return;
        }

        if (placementState.isShown()) {
            return;
        }

        clearCallbacks(rewardedCallbacks, placementId, RewardedTimeoutNotifier.INSTANCE);

        placementState.setShowRequested(false).setShown(false);
        handler.removeCallbacksAndMessages(null);
        clearRewardedEntry(placementId, ad);
    }

    /**
     * Plain delegation to the public native load path.
     */
    private void loadNativeAdNow(Context context, String placementId, NativeCallback callback) {
        loadNativeAd(context, placementId, callback);
    }

    /**
     * Returns at once if a fresh native ad is already held. isRetry only suppresses the loading
     * log line. A new MaxNativeAdLoader is built for each call and wired to the placement's own
     * listener.
     */
    private void loadNativeAdWithBid(String placementId,
                                     boolean isRetry,
                                     String adUnitId,
                                     Context context) {
        if (isNativeLoaded(placementId))
            return;

        if (!isRetry) {
            logAdLoading("native", placementId);
        }

        // The entry is reset and marked loading before the SDK call, so isNativeLoading reports
        // true from the moment loadAd runs. The explicit put keeps the entry in the map even if it
        // was evicted meanwhile.
        AdEntry<MaxAd> adEntry = getAdEntry(nativeAds, placementId);
        adEntry.reset();
        adEntry.setStatus(AdStatus.LOADING);
        nativeAds.put(placementId, adEntry);

        MaxNativeAdLoader maxNativeAdLoader = new MaxNativeAdLoader(adUnitId, context);
        maxNativeAdLoader.setRevenueListener(this);
        maxNativeAdLoader.setPlacement(placementId);
        maxNativeAdLoader.setNativeAdListener(getNativeListener(placementId).listener);
        maxNativeAdLoader.loadAd();
        trackAdRequest("native", placementId);
    }

    /**
     * Runs once the SDK is ready. A banner that is already showable is left alone.
     */
    private void loadBannerInternal(String placementId,
                                    boolean updateRequested,
                                    AdEntry adEntry,
                                    ApplovinBannerView bannerView,
                                    BannerAdListener listener) {
        if (canShowBanner(placementId)) {
            return;
        }

        // updateRequested only suppresses the loading log line.
        if (!updateRequested) {
            logAdLoading("banner", placementId);
        }

        adEntry.setStatus(AdStatus.LOADING);
        adEntry.setAd(bannerView);

        // Amazon slots are looked up by the banner ad unit ID, not by placement. When a slot is
        // configured, an Amazon request runs before the MAX load.
        String bannerUnitId = adUnitIds.get(AdUnitType.BANNER);
        String amazonSlot = amazonSlotIds.get(bannerUnitId);
        if (amazonSlot == null || amazonSlot.isEmpty()) {
            loadBannerView(bannerView, listener, placementId);
        } else {
            loadBannerWithAmazon(bannerView, amazonSlot, listener, placementId);
        }
    }

    private void loadBannerDirect(Context context, String placementId, BannerFormat bannerFormat, int position, boolean isVisible, BannerLoadCallback callback) {
        loadBanner(context, placementId, bannerFormat, position, isVisible, callback);
    }

    private void requestBannerDirect(Context context, String placementId, BannerFormat bannerFormat, int position, boolean isVisible) {
        getOrLoadBanner(context, placementId, bannerFormat, position, isVisible);
    }

    /**
     * Whatever Amazon returns, the MAX banner load still happens. A response or an error is
     * attached as a local extra parameter, and an exception while building the request goes
     * straight to loadBannerView. The requested size is taken from the view's ad format.
     */
    private void loadBannerWithAmazon(ApplovinBannerView view,
                                      String amazonSlotId,
                                      BannerAdListener listener,
                                      String placementId) {
        try {
            DTBAdRequest adRequest = new DTBAdRequest();
            AppLovinSdkUtils.Size size = view.getAdFormat().getSize();
            adRequest.setSizes(new DTBAdSize(size.getWidth(), size.getHeight(), amazonSlotId));
            adRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    view.setLocalExtraParameter("amazon_ad_error", adError);
                    loadBannerView(view, listener, placementId);
                }

                @Override
                public void onSuccess(DTBAdResponse adResponse) {
                    view.setLocalExtraParameter("amazon_ad_response", adResponse);
                    loadBannerView(view, listener, placementId);
                }
            });
        } catch (Exception e) {
            loadBannerView(view, listener, placementId);
        }
    }

    /**
     * Wires revenue and the placement's listener before calling loadAd, so no callback from this
     * load is missed. The request event is logged afterwards.
     */
    private void loadBannerView(ApplovinBannerView bannerView,
                                BannerAdListener listener,
                                String placement) {
        bannerView.setRevenueListener(this);
        bannerView.setListener(listener.listener);
        bannerView.loadAd();
        trackAdRequest("banner", placement);
    }

    /**
     * Plain delegation to loadInterstitial.
     */
    private void loadInterstitialDirect(Activity activity, String placementId) {
        loadInterstitial(activity, placementId);
    }

    /**
     * Skips the load when the activity has already been destroyed.
     */
    private void loadInterstitialUnlessDestroyed(Activity activity, String placementId) {
        if (!activity.isDestroyed())
            loadInterstitial(activity, placementId);
    }

    /**
     * Casts unconditionally, so the activity must be a BaseDebugActivity or the cast throws
     * ClassCastException.
     */
    private void loadInterstitialIfAlive(Activity activity, String placementId) {
        if (((BaseDebugActivity) activity).isAlive())
            loadInterstitial(activity, placementId);
    }

    /**
     * Same destroyed-activity guard as loadInterstitialUnlessDestroyed.
     */
    private void loadInterstitialIfNotDestroyed(Activity activity, String placementId) {
        if (!activity.isDestroyed())
            loadInterstitial(activity, placementId);
    }

    /**
     * Builds a LoadInterstitialTask and runs it immediately on the calling thread; nothing is
     * deferred here.
     */
    private void loadInterstitialDeferred(Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        Runnable runnable;
        runnable = new LoadInterstitialTask(this, activity, placementId, updateRequested, adUnitId);
        runnable.run();
    }

    /**
     * Hands an interstitial load task to ThreadUtils' background runner.
     */
    private void loadInterstitialInBackground(Activity activity, String placementId) {
        ThreadUtils.runInBackground(new InterstitialBackgroundLoadTask(this, activity, placementId));
    }

    /**
     * Waits one second before the load. It uses the activity's own runDelayed when the activity is
     * a BaseDebugActivity, and the global ThreadUtils scheduler otherwise.
     */
    private void loadInterstitialAfterDelay(Activity activity, String placementId) {
        if (activity instanceof BaseDebugActivity) {
            ((BaseDebugActivity) activity).runDelayed(new InterstitialDelayedTask(this, activity, placementId), 1000L);
        } else {
            ThreadUtils.runDelayed(1000L, new InterstitialDelayedFallbackTask(this, activity, placementId));
        }
    }

    /**
     * Same fallback pattern as the banner Amazon path: success, failure and exceptions all end in
     * loadInterstitialWithoutBid, with any response or error attached as a local extra parameter.
     */
    private void loadInterstitialWithAmazon(MaxInterstitialAd adLoadWrapper, String amazonSlotId) {
        try {
            DTBAdRequest adRequest = new DTBAdRequest();
            adRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(amazonSlotId));
            adRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    adLoadWrapper.setLocalExtraParameter("amazon_ad_error", adError);
                    loadInterstitialWithoutBid(adLoadWrapper);
                }

                @Override
                public void onSuccess(DTBAdResponse adResponse) {
                    adLoadWrapper.setLocalExtraParameter("amazon_ad_response", adResponse);
                    loadInterstitialWithoutBid(adLoadWrapper);
                }
            });
        } catch (Exception e) {
            loadInterstitialWithoutBid(adLoadWrapper);
        }
    }

    /**
     * Uses the shared interstitial listener, not a per-placement one, because one MAX interstitial
     * object serves every placement.
     */
    private void loadInterstitialWithoutBid(MaxInterstitialAd ad) {
        ad.setRevenueListener(this);
        ad.setListener(getInterstitialListenerInstance().listener);
        ad.loadAd();
    }

    /**
     * Amazon slots are looked up by the interstitial ad unit ID. A null or empty slot skips the
     * Amazon request.
     */
    private void loadInterstitialWithAmazonIfConfigured(String adUnitId, MaxInterstitialAd adLoadInfo) {
        String amazonSlotId = amazonSlotIds.get(adUnitId);
        if (amazonSlotId == null || amazonSlotId.isEmpty()) {
            loadInterstitialWithoutBid(adLoadInfo);
        } else {
            loadInterstitialWithAmazon(adLoadInfo, amazonSlotId);
        }
    }

    /**
     * Returns early if a ready, unexpired interstitial is already held. isRetry-style
     * updateRequested only controls logging.
     */
    private void loadInterstitialInternal(Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        if (isInterstitialLoaded(activity, placementId))
            return;

        if (!updateRequested)
            logAdLoading("interstitial", placementId);

        // The shared MAX interstitial is created once, with the first activity and unit ID that
        // reach this point. Later calls reuse it even when they pass a different activity.
        synchronized (adLock) {
            if (interstitialEntry == null) {
                MaxInterstitialAd adLoadWrapper = new MaxInterstitialAd(adUnitId, activity);
                interstitialEntry = new AdEntry<>(adLoadWrapper, false);
            }
        }

        // clearInterstitialEntry removes the placement's entry from the map and resets it. That is
        // why the entry is put back further down after being marked loading.
        AdEntry<MaxInterstitialAd> entry = getAdEntry(interstitialAds, placementId);
        clearInterstitialEntry(placementId, entry.getAd());
        entry.reset();

        MaxInterstitialAd ad = entry.getAd();
        // The actual SDK load waits for the entry's load delay; for example, a delay of 0 starts
        // InterstitialBaseTask on the next scheduler turn.
        if (ad != null) {
            long timeLeft = entry.getLoadDelay();
            new StringBuilder().append("loadInterstitial: Loading base interstitial with a delay of ").append(timeLeft).append(" millis.");

            ThreadUtils.runDelayed(timeLeft, new InterstitialBaseTask(this, adUnitId, ad));
        }

        // Marking the entry loading, putting it back and adding the placement to
        // interstitialPending happen regardless of whether an ad object existed.
        entry.setStatus(AdStatus.LOADING);
        interstitialAds.put(placementId, entry);
        trackAdRequest("interstitial", placementId);
        interstitialPending.add(placementId);
    }

    /**
     * Plain delegation to loadRewarded.
     */
    private void loadRewardedDirect(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loadRewarded(activity, placementId, callback, isRetry);
    }

    /**
     * Casts unconditionally, so the activity must be a BaseDebugActivity.
     */
    private void loadRewardedIfAlive(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        if (((BaseDebugActivity) activity).isAlive())
            loadRewarded(activity, placementId, callback, isRetry);
    }

    /**
     * Skips the load when the activity has already been destroyed.
     */
    private void loadRewardedUnlessDestroyed(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        if (!activity.isDestroyed())
            loadRewarded(activity, placementId, callback, isRetry);
    }

    private void loadRewardedIfNotDestroyed(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        if (!activity.isDestroyed())
            loadRewarded(activity, placementId, callback, isRetry);
    }

    /**
     * One-second delay before the load, using the activity's scheduler when available and the
     * global one otherwise.
     */
    private void loadRewardedAfterDelay(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        if (activity instanceof BaseDebugActivity) {
            BaseDebugActivity baseDebugActivity = (BaseDebugActivity) activity;
            baseDebugActivity.runDelayed(new RewardedLoadTask(this, activity, placementId, callback, isRetry), 1000L);
        } else {
            ThreadUtils.runDelayed(1000L, new RewardedFallbackTask(this, activity, placementId, callback, isRetry));
        }
    }

    /**
     * Half-second delay before the load, always on the global ThreadUtils scheduler.
     */
    private void loadRewardedAfterShortDelay(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        ThreadUtils.runDelayed(500L, new RewardedDelayedTask(this, activity, placementId, callback, isRetry));
    }

    /**
     * Rewarded counterpart of loadInterstitialInternal. The shared ad comes from
     * MaxRewardedAd.getInstance, and its shared listener is attached only when the shared entry is
     * created.
     */
    private void loadRewardedInternal(Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        if (isRewardedLoaded(activity, placementId))
            return;

        if (!updateRequested)
            logAdLoading("rewarded", placementId);

        synchronized (adLock) {
            if (rewardedEntry == null) {
                MaxRewardedAd adLoadWrapper = MaxRewardedAd.getInstance(adUnitId, activity);
                adLoadWrapper.setListener(getRewardedListenerInstance().listener);
                rewardedEntry = new AdEntry<>(adLoadWrapper, false);
            }
        }

        AdEntry<MaxRewardedAd> entry = getAdEntry(rewardedAds, placementId);
        clearRewardedEntry(placementId, entry.getAd());
        entry.reset();

        // The revenue listener is set again on every load. The SDK load itself runs in
        // RewardedTask after the entry's load delay.
        MaxRewardedAd ad = entry.getAd();
        if (ad != null) {
            ad.setRevenueListener(this);
            ThreadUtils.runDelayed(entry.getLoadDelay(), new RewardedTask(ad));
        }

        entry.setStatus(AdStatus.LOADING);
        rewardedAds.put(placementId, entry);
        trackAdRequest("rewarded", placementId);
        rewardedPending.add(placementId);
    }

    /**
     * Plain delegation to loadRewardedInterstitial.
     */
    private void loadRewardedInterstitialDirect(Activity activity, String placementId, RewardedInterstitialCallback callback, boolean isRetry) {
        loadRewardedInterstitial(activity, placementId, callback, isRetry);
    }

    /**
     * Casts unconditionally, so the activity must be a BaseDebugActivity.
     */
    private void loadRewardedInterstitialIfAlive(Activity activity, String placementId, RewardedInterstitialCallback callback, boolean isRetry) {
        if (((BaseDebugActivity) activity).isAlive())
            loadRewardedInterstitial(activity, placementId, callback, isRetry);
    }

    /**
     * Skips the load when the activity has already been destroyed.
     */
    private void loadRewardedInterstitialUnlessDestroyed(Activity activity, String placementId, RewardedInterstitialCallback callback, boolean isRetry) {
        if (!activity.isDestroyed())
            loadRewardedInterstitial(activity, placementId, callback, isRetry);
    }

    private void loadRewardedInterstitialIfNotDestroyed(Activity activity, String placementId, RewardedInterstitialCallback callback, boolean isRetry) {
        if (!activity.isDestroyed())
            loadRewardedInterstitial(activity, placementId, callback, isRetry);
    }

    /**
     * One-second delay before the load, using the activity's scheduler when available and the
     * global one otherwise.
     */
    private void loadRewardedInterstitialAfterDelay(Activity activity, String placementId, RewardedInterstitialCallback callback, boolean isRetry) {
        if (activity instanceof BaseDebugActivity) {
            BaseDebugActivity baseDebugActivity = (BaseDebugActivity) activity;
            baseDebugActivity.runDelayed(new RewardedInterstitialLoadTask(this, activity, placementId, callback, isRetry), 1000L);
        } else {
            ThreadUtils.runDelayed(1000L, new RewardedInterstitialFallbackTask(this, activity, placementId, callback, isRetry));
        }
    }

    /**
     * Half-second delay before the load, always on the global ThreadUtils scheduler.
     */
    private void loadRewardedInterstitialAfterShortDelay(Activity activity, String placementId, RewardedInterstitialCallback callback, boolean isRetry) {
        ThreadUtils.runDelayed(500L, new RewardedInterstitialDelayedTask(this, activity, placementId, callback, isRetry));
    }

    /**
     * Rewarded interstitial counterpart of loadInterstitialInternal. A new
     * MaxRewardedInterstitialAd is created with the shared listener the first time only.
     */
    private void loadRewardedInterstitialInternal(Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        if (isRewardedInterstitialLoaded(activity, placementId))
            return;

        if (!updateRequested)
            logAdLoading("rewarded_interstitial", placementId);

        synchronized (adLock) {
            if (rewardedInterstitialEntry == null) {
                MaxRewardedInterstitialAd adLoadWrapper = new MaxRewardedInterstitialAd(adUnitId, activity);
                adLoadWrapper.setListener(getRewardedInterstitialListenerInstance().listener);
                rewardedInterstitialEntry = new AdEntry<>(adLoadWrapper, false);
            }
        }

        // Clearing removes the placement's entry from the map, so the entry is put back after it
        // has been marked loading.
        AdEntry<MaxRewardedInterstitialAd> entry = getAdEntry(rewardedInterstitialAds, placementId);
        clearRewardedInterstitialEntry(placementId, entry.getAd());
        entry.reset();

        MaxRewardedInterstitialAd ad = entry.getAd();
        if (ad != null) {
            ad.setRevenueListener(this);
            ThreadUtils.runDelayed(entry.getLoadDelay(), new RewardedInterstitialTask(ad));
        }

        entry.setStatus(AdStatus.LOADING);
        rewardedInterstitialAds.put(placementId, entry);
        trackAdRequest("rewarded_interstitial", placementId);
        rewardedInterstitialPending.add(placementId);
    }

    /**
     * Ends the show and then reports the close, in that order.
     */
    private static void finishInterstitialCallback(InterstitialCallback callback) {
        callback.onShowEnded();
        callback.onAdClosed();
    }

    /**
     * Ends the show, then disposes of the callback in a background task instead of reporting a
     * close.
     */
    private static void closeInterstitialCallback(InterstitialCallback callback) {
        callback.onShowEnded();
        ThreadUtils.runInBackground(new DisposeCallbackTask(callback));
    }

    private static void releaseInterstitialCallback(InterstitialCallback callback) {
        callback.onShowEnded();
        ThreadUtils.runInBackground(new DisposeCallbackTask(callback));
    }

    /**
     * The reward is delivered with an EmptyResult before onAdClosed, so callers see the reward
     * before the close.
     */
    private static void finishRewardedCallback(RewardedCallback callback) {
        callback.onShowEnded();
        callback.onUserRewarded(new EmptyResult());
        callback.onAdClosed();
    }

    private static void finishRewardedCallbackSafe(RewardedCallback callback) {
        callback.onShowEnded();
        callback.onUserRewarded(new EmptyResult());
        callback.onAdClosed();
    }

    /**
     * Starts the SDK load on the rewarded ad object.
     */
    private static void startRewardedLoad(MaxRewardedAd ad) {
        ad.loadAd();
    }

    private static void resetAtomicFlag(AtomicBoolean flag) {
        flag.set(false);
    }

    /**
     * The Void argument is not used; the application alone selects the SDK instance whose
     * mediation debugger is opened.
     */
    private static void openMediationDebugger(Application application, Void unused) {
        AppLovinSdk.getInstance(application).showMediationDebugger();
    }

    /**
     * Calls the context hook, then posts PrepareInterstitialTask to continue the interstitial show
     * with this activity and ad.
     */
    private void loadInterstitialWithContext(ComponentActivity activity, MaxInterstitialAd adLoadWrapper, String placementId) {
        onInterstitialContextReady(activity);
        ThreadUtils.post(new PrepareInterstitialTask(this, adLoadWrapper, activity, placementId));
    }

    /**
     * Steps run in a fixed order. The lifecycle observer is registered and the view request
     * tracked, the placement is marked as showing, and the ad class's weak activity field is
     * pointed at this activity before showAd. Only after showAd returns are the shared entry
     * marked SHOWING, the tracker notified and lastInterstitialShowTime stamped.
     */
    private void showInterstitialNow(ComponentActivity componentActivity, String placementId, MaxInterstitialAd maxInterstitialAd) {
        try {
            componentActivity.getLifecycle().addObserver(new ApplovinMaxAdLoader$11(this));
            trackAdViewRequest("interstitial", placementId);
            new StringBuilder().append("showInterstitial: Registering placement ").append(placementId).append(" to interstitial show set.");
            interstitialShowing.add(placementId);
            attachWeakActivityTo(maxInterstitialAd, componentActivity);
            maxInterstitialAd.showAd(placementId);

            AdEntry<MaxInterstitialAd> entry = interstitialEntry;
            if (entry != null) {
                entry.setStatus(AdStatus.SHOWING);
            }

            adTracker.onInterstitialShown();
            lastInterstitialShowTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries an exact class match first, then any registered class the object is an instance of. A
     * class stored with a null field yields null from both paths.
     */
    private Field findWeakActivityField(Object object) {
        Class<?> clazz = object.getClass();
        Field field = weakActivityFields.get(clazz);
        if (field != null)
            return field;
        for (Map.Entry<Class<?>, Field> entry : weakActivityFields.entrySet()) {
            if (entry.getKey().isInstance(object))
                return entry.getValue();
        }
        return null;
    }

    // Replaces the ad class's static weak activity reference with the given activity.
    private void attachWeakActivityTo(Object object, Activity activity) {
        try {
            Field weakRefField = findWeakActivityField(object);
            if (weakRefField != null) {
                // The original accessibility is restored after the write. For a static field,
                // Field.set ignores its object argument, so this replaces the reference for every
                // instance of the class.
                boolean accessible = weakRefField.isAccessible();
                weakRefField.setAccessible(true);
                weakRefField.set(object, new WeakReference<>(activity));
                weakRefField.setAccessible(accessible);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the interstitial path, this updates the activity through MaxRewardedAd.updateActivity
     * rather than reflection. Any exception is swallowed silently, so later steps such as the
     * SHOWING status and tracker update may not run.
     */
    private void showRewardedAdInternal(String placementId, ComponentActivity componentActivity, MaxRewardedAd adLoadInfo) {
        try {
            trackAdViewRequest("rewarded", placementId);
            rewardedShowing.add(placementId);
            MaxRewardedAd.updateActivity(componentActivity);
            adLoadInfo.showAd(placementId);

            AdEntry<MaxRewardedAd> entry = rewardedEntry;
            if (entry != null) {
                entry.setStatus(AdStatus.SHOWING);
            }

            adTracker.onRewardedShown();
        } catch (Exception ignored) {
        }
    }

    private void prepareInterstitialAd(MaxInterstitialAd ad, ComponentActivity activity, String placementId) {
        // Clears the AtomicBoolean flags of an internal SDK component found by reflection before showing.
        List<MaxFullscreenAdImpl> fullscreenAdImpls = ApplovinReflection.getFieldsOfType(MaxInterstitialAd.class, MaxFullscreenAdImpl.class, ad);

        // Each lookup step takes the first match and stops quietly if nothing is found, so a
        // missing field anywhere in the chain skips the flag reset.
        if (!fullscreenAdImpls.isEmpty()) {
            MaxFullscreenAdImpl fullscreenAdImpl = fullscreenAdImpls.get(0);
            List<com.applovin.impl.sdk.m_2> sdkInstances = ApplovinReflection.getFieldsOfType(com.applovin.impl.mediation.ads.a_2.class, com.applovin.impl.sdk.m_2.class, fullscreenAdImpl);
            if (!sdkInstances.isEmpty()) {
                com.applovin.impl.sdk.m_2 sdkInstance = sdkInstances.get(0);
                com.applovin.impl.sdk.s_2 component = ApplovinReflection.getFieldValue(com.applovin.impl.sdk.m_2.class, "ae", com.applovin.impl.sdk.s_2.class, sdkInstance);
                if (component != null) {
                    ThreadUtils.forEach(ApplovinReflection.getFieldsOfType(com.applovin.impl.sdk.s_2.class, AtomicBoolean.class, component), CancelAction.INSTANCE);
                }
            }
        }

        // The UI-thread show task is posted whether or not the flag reset ran.
        ThreadUtils.runOnUi(new ShowInterstitialTask(this, activity, placementId, ad));
    }

    /**
     * Calls the context hook, then posts ShowRewardedTask to the UI thread.
     */
    private void prepareRewardedDisplay(ComponentActivity activity, String placementId, MaxRewardedAd ad) {
        onRewardedContextReady(activity);
        ThreadUtils.runOnUi(new ShowRewardedTask(this, placementId, activity, ad));
    }

    /**
     * Taking a native view consumes the cached ad: the entry and its timestamp leave the maps, and
     * a second call for the same placement finds nothing.
     */
    @Override
    public Optional<Pair<AdBundle, ViewGroup>> getNativeAdView(Context context, String adUnitId) {
        if (!sdkWrapper.isStarted())
            return Optional.empty();

        AdEntry adEntry = getAdEntry(nativeAds, adUnitId);
        if (adEntry == null || adEntry.getReadyAd() == null) {
            Log.i("BGNAdLoader", "No ads found with the ID queried. Returning a null optional. ID: " + adUnitId);
            return Optional.empty();
        }

        nativeAds.remove(adUnitId);
        nativeTimestamps.remove(adUnitId);
        // A provider registered for this placement takes precedence; otherwise the default
        // provider builds the bundle.
        AdProvider provider = adProviders.get(adUnitId);
        if (provider == null)
            provider = defaultAdProvider;

        AdBundle bundle = provider.createBundle(context);
        AdRequestFactory factory = getAdRequestFactory();
        // The ready ad is read before the entry is reset, because the view factory still needs it.
        Object unwrapped = adEntry.getReadyAd();
        ViewGroup adView = factory.createView(this, bundle, adUnitId, unwrapped);

        adEntry.reset();
        return Optional.of(Pair.create(bundle, adView));
    }

    @Override
    public Optional<Pair<AdBundle, ViewGroup>> createNativeAdView(Context context, Object adLoadInfo, String adUnitId) {
        if (!sdkWrapper.isStarted())
            return Optional.empty();

        if (PurchaseStatus.isPremium()) {
            Log.i("BGNAdLoader", "Ads were asked while user is premium, clearing ads and returning null.");
            nativeAds.clear();
            nativeTimestamps.clear();
            return Optional.of(null);
        }

        if (adLoadInfo == null) {
            Log.w("BGNAdLoader", "Native ad was not loaded with ID: " + adUnitId);
            return Optional.empty();
        }

        AdProvider provider = adProviders.get(adUnitId);
        if (provider == null)
            provider = defaultAdProvider;

        AdBundle bundle = provider.createBundle(context);
        AdRequestFactory factory = getAdRequestFactory();
        ViewGroup adView = factory.createView(this, bundle, adUnitId, adLoadInfo);
        return Optional.of(Pair.create(bundle, adView));
    }

    @Override
    public MaxAd getNativeAd(String adUnitId) {
        if (!sdkWrapper.isStarted())
            return null;

        if (PurchaseStatus.isPremium()) {
            Log.i("BGNAdLoader", "Ads were asked while user is premium, clearing ads and returning null.");
            nativeAds.clear();
            nativeTimestamps.clear();
            return null;
        }

        AdEntry adEntry = getAdEntry(nativeAds, adUnitId);
        MaxAd ad = (MaxAd) adEntry.getReadyAd();
        if (ad != null) {
            nativeAds.remove(adUnitId);
            nativeTimestamps.remove(adUnitId);
            adEntry.reset();

            Log.i("BGNAdLoader", "Retrieved native ad with ID: " + adUnitId);
            return ad;
        }

        Log.w("BGNAdLoader", "No ads found with the ID queried. Returning a null optional. ID: " + adUnitId);
        return null;
    }

    @Override
    public ViewGroup getOrLoadBanner(Context context, String placementId, BannerFormat bannerFormat, int bannerHeightDp, boolean visible) {
        // Before the SDK starts, the request is queued and null is returned, so the caller
        // receives no view from this call.
        if (!sdkWrapper.isStarted()) {
            sdkWrapper.runWhenInitialized(new BannerViewTask(this, context, placementId, bannerFormat, bannerHeightDp, visible));
            return null;
        }

        // Strict lookup only returns a loaded banner whose attachment was requested, and it is
        // detached from its old parent first.
        ApplovinBannerView applovinBannerView = (ApplovinBannerView) getLoadedBanner(bannerFormat, placementId, true);
        if (applovinBannerView != null) {
            return detachBannerView(applovinBannerView);
        }

        // The attach request is set after loading starts, since a fresh load clears it, and the
        // view still loading is returned so the caller can place it early.
        loadBanner(context, placementId, bannerFormat, bannerHeightDp, visible, null);
        getPlacementState(placementId).setAttachRequested(true);
        return getAdEntry(bannerAds, placementId).getAd();
    }

    @Override
    public ViewGroup getLoadedBanner(BannerFormat bannerFormat, String adUnitId, boolean strictMode) {
        if (!sdkWrapper.isStarted())
            return null;

        if (strictMode) {
            if (canShowBanner(adUnitId)) {
                AdEntry adEntry = getAdEntry(bannerAds, adUnitId);
                return detachBannerView((ApplovinBannerView) adEntry.getAd());
            }

            return null;
        }

        if (!isBannerLoading(adUnitId))
            return null;
        return detachBannerView(getAdEntry(bannerAds, adUnitId).getAd());
    }

    /**
     * Throws IllegalStateException without a banner unit ID, and IllegalArgumentException when the
     * placement name equals any configured unit ID. ADAPTIVE uses the two-argument constructor,
     * NORMAL uses BANNER, and every other format falls through to MREC.
     */
    private ApplovinBannerView createBannerView(Context context, String placementId, BannerFormat bannerFormat) {
        String bannerUnitId = adUnitIds.get(AdUnitType.BANNER);
        if (bannerUnitId == null || bannerUnitId.isEmpty())
            throw new IllegalStateException("Ad unit ID for banner ads was not defined.");

        if (adUnitIds.containsValue(placementId)) {
            throw new IllegalArgumentException("Placement is used for one of the ad unit IDs. They should be human readable for this module.");
        }

        ApplovinBannerView bannerView;
        if (bannerFormat == BannerFormat.ADAPTIVE) {
            bannerView = new ApplovinBannerView(bannerUnitId, context);
        } else if (bannerFormat == BannerFormat.NORMAL) {
            bannerView = new ApplovinBannerView(bannerUnitId, MaxAdFormat.BANNER, context);
        } else {
            bannerView = new ApplovinBannerView(bannerUnitId, MaxAdFormat.MREC, context);
        }
        bannerView.setPlacement(placementId);
        return bannerView;
    }

    /**
     * Removes the view from any ViewManager parent so it can be added to a new container. Errors
     * during removal are ignored and the view is still returned.
     */
    private ApplovinBannerView detachBannerView(ApplovinBannerView applovinBannerView) {
        if (applovinBannerView == null)
            return null;

        if (applovinBannerView.getParent() instanceof ViewManager) {
            try {
                ((ViewManager) applovinBannerView.getParent()).removeView(applovinBannerView);
            } catch (Exception ignored) {
            }
        }

        return applovinBannerView;
    }

    /**
     * Ends the show and reports the close without delivering a reward.
     */
    private static void closeRewardedCallback(RewardedCallback callback) {
        callback.onShowEnded();
        callback.onAdClosed();
    }

    /**
     * Each teardown step has its own try block, so a failing step does not prevent the following
     * ones.
     */
    private static void destroyBannerView(ApplovinBannerView bannerAdView) {
        try {
            bannerAdView.stopAutoRefresh();
        } catch (Exception ignored) {
        }
        try {
            bannerAdView.setListener(null);
        } catch (Exception ignored) {

        }
        try {
            bannerAdView.release();
        } catch (Exception ignored) {

        }
    }

    /**
     * Creates the placement's state on first access, so callers never receive null for a non-null
     * placement.
     */
    final PlacementState getPlacementState(String placement) {
        return ThreadUtils.getOrPut(placementStates, placement, PlacementStateFactory.INSTANCE);
    }

    final Set<InterstitialCallback> getInterstitialCallbacks(String placement) {
        return ThreadUtils.getOrPut(interstitialCallbacks, placement, SetFactory.INSTANCE);
    }

    final Set<RewardedCallback> getRewardedCallbacks(String placement) {
        return ThreadUtils.getOrPut(rewardedCallbacks, placement, SetFactory.INSTANCE);
    }

    final Set<RewardedInterstitialCallback> getRewardedInterstitialCallbacks(String placement) {
        return ThreadUtils.getOrPut(rewardedInterstitialCallbacks, placement, SetFactory.INSTANCE);
    }

    /**
     * A null placement is ignored. A removed entry is reset so nothing keeps using its ad.
     */
    final <T> void clearAdEntry(Map<String, AdEntry<T>> ads, String placementId) {
        if (placementId != null) {
            AdEntry<T> entry = ads.remove(placementId);
            if (entry != null) {
                entry.reset();
            }
        }
    }

    /**
     * Applies the action to each registered callback without removing any of them from the set.
     */
    private <T> void clearCallbacks(Map<String, Set<T>> callbacks, String placement, ThreadUtils.Consumer<T> cancelAction) {
        Set<T> callbacksSet = callbacks.get(placement);
        ThreadUtils.forEach(callbacksSet, cancelAction);
    }

    // Fullscreen ad maps are linked to the single shared entry of their ad type.
    @SuppressWarnings("unchecked")
    final <T> AdEntry<T> getAdEntry(Map<String, AdEntry<T>> ads, String placement) {
        // The branch is chosen by comparing the passed map's identity hash with each fullscreen
        // map. While the shared entry of that type is null, EMPTY is returned and no placement
        // entry is created.
        if (System.identityHashCode(ads) == System.identityHashCode(interstitialAds)) {
            synchronized (adLock) {
                if (interstitialEntry == null) {
                    return (AdEntry<T>) AdEntry.EMPTY;
                }
                return ThreadUtils.getOrPut(ads, placement, new InterstitialEntryFactory(this)).linkTo(interstitialEntry);
            }
        }

        if (System.identityHashCode(ads) == System.identityHashCode(rewardedAds)) {
            synchronized (adLock) {
                if (rewardedEntry == null) {
                    return (AdEntry<T>) AdEntry.EMPTY;
                }

                return ThreadUtils.getOrPut(ads, placement, new RewardedEntryFactory(this)).linkTo(rewardedEntry);
            }
        }

        if (System.identityHashCode(ads) == System.identityHashCode(rewardedInterstitialAds)) {
            synchronized (adLock) {
                if (rewardedInterstitialEntry == null) {
                    return (AdEntry<T>) AdEntry.EMPTY;
                }

                return ThreadUtils.getOrPut(ads, placement, new RewardedInterstitialEntryFactory(this)).linkTo(rewardedInterstitialEntry);
            }
        }
        // Native and banner maps get a plain entry created by AdEntryFactory on first access.
        return ThreadUtils.getOrPut(ads, placement, AdEntryFactory.INSTANCE);
    }

    final Set<BannerLoadCallback> getBannerCallbacks(String placement) {
        return ThreadUtils.getOrPut(bannerCallbacks, placement, SetFactory.INSTANCE);
    }

    final Set<NativeCallback> getNativeCallbacks(String placement) {
        return ThreadUtils.getOrPut(nativeCallbacks, placement, SetFactory.INSTANCE);
    }

    /**
     * Per-placement native listener, created on first use and reused afterwards.
     */
    private NativeListener getNativeListener(String placement) {
        return ThreadUtils.getOrPut(nativeListeners, placement, new NativeListenerFactory(this));
    }

    /**
     * Per-placement interstitial listener, separate from the shared instance attached to the MAX
     * ad object.
     */
    final InterstitialAdListener getInterstitialListener(String placement) {
        return ThreadUtils.getOrPut(interstitialListeners, placement, new InterstitialListenerFactory(this));
    }

    final RewardedAdListener getRewardedListener(String placement) {
        return ThreadUtils.getOrPut(rewardedListeners, placement, new RewardedListenerFactory(this));
    }

    /**
     * Per-placement banner listener. loadBanner passes it into the SDK load task.
     */
    private BannerAdListener getBannerListener(String placement) {
        return ThreadUtils.getOrPut(bannerListeners, placement, new BannerListenerFactory(this));
    }

    private RewardedInterstitialAdListener createRewardedInterstitialListener() {
        return new ApplovinMaxAdLoader$RewardedInterstitialListenerImpl(this);
    }

    final RewardedInterstitialAdListener getRewardedInterstitialListener(String placement) {
        return ThreadUtils.getOrPut(rewardedInterstitialListeners, placement, new RewardedInterstitialListenerFactory(this));
    }

    /**
     * Hands a loaded ad to the placement's rewarded interstitial listener, creating the listener
     * if needed.
     */
    private void notifyRewardedInterstitialListener(String placement, MaxAd ad) {
        RewardedInterstitialAdListener maxAdListener = getRewardedInterstitialListener(placement);
        maxAdListener.onLoaded(ad);
    }

    /**
     * Lazily creates the single shared rewarded interstitial listener. The shared ad gets it when
     * the shared entry is created, and refreshRewardedInterstitial cancels its load.
     */
    private RewardedInterstitialAdListener getRewardedInterstitialListenerInstance() {
        if (rewardedInterstitialListenerInstance == null) {
            rewardedInterstitialListenerInstance = new ApplovinMaxAdLoader$SharedRewardedInterstitialListener(this);
        }
        return rewardedInterstitialListenerInstance;
    }

    /**
     * Lazily creates the single shared interstitial listener; loadInterstitialWithoutBid sets it
     * on the ad before each load.
     */
    private InterstitialAdListener getInterstitialListenerInstance() {
        if (interstitialListenerInstance == null) {
            interstitialListenerInstance = new ApplovinMaxAdLoader$SharedInterstitialListener(this);
        }
        return interstitialListenerInstance;
    }

    /**
     * Hands a loaded banner ad to the placement's banner listener.
     */
    private void notifyBannerAd(String placement, MaxAd ad) {
        BannerAdListener maxAdViewAdListener = getBannerListener(placement);
        maxAdViewAdListener.onLoaded(ad);
    }

    private BannerAdListener createBannerListener() {
        return new ApplovinMaxAdLoader$BannerListenerImpl(this);
    }

    /**
     * Hands a loaded ad to the placement's interstitial listener.
     */
    private void notifyInterstitialListener(String placement, MaxAd ad) {
        InterstitialAdListener maxInterstitialAdListener = getInterstitialListener(placement);
        maxInterstitialAdListener.onLoaded(ad);
    }

    private InterstitialAdListener createInterstitialListener() {
        return new ApplovinMaxAdLoader$InterstitialListenerImpl(this);
    }

    /**
     * Hands a loaded ad to the placement's rewarded listener.
     */
    private void notifyRewardedListener(String placement, MaxAd ad) {
        RewardedAdListener rewardedAdListener = getRewardedListener(placement);
        rewardedAdListener.onLoaded(ad);
    }

    /**
     * Lazily creates the single shared rewarded listener; it is attached only when the shared
     * rewarded entry is created.
     */
    private RewardedAdListener getRewardedListenerInstance() {
        if (rewardedListenerInstance == null) {
            rewardedListenerInstance = new ApplovinMaxAdLoader$SharedRewardedListener(this);
        }
        return rewardedListenerInstance;
    }

    private RewardedAdListener createRewardedListener() {
        return new ApplovinMaxAdLoader$RewardedListenerImpl(this);
    }

    private NativeListener createNativeListener() {
        return new ApplovinMaxAdLoader$NativeListenerImpl(this);
    }

    /**
     * Builds a new entry from the current shared interstitial entry, which may be null at this
     * point.
     */
    private AdEntry copyInterstitialEntry() {
        return new AdEntry<>(interstitialEntry);
    }

    private AdEntry copyRewardedEntry() {
        return new AdEntry<>(rewardedEntry);
    }

    private AdEntry copyRewardedInterstitialEntry() {
        return new AdEntry<>(rewardedInterstitialEntry);
    }

    /**
     * An entry built around null.
     */
    private static AdEntry createEmptyEntry() {
        return new AdEntry<>(null);
    }

    /**
     * The wording tells whether the load runs now or waits in the initialization queue, based on
     * sdkWrapper.isInitialized.
     */
    private void logAdLoading(String adType, String adUnitId) {
        if (sdkWrapper.isInitialized())
            Log.i("BGNAdLoader", "Loading " + adType + " with ID: " + adUnitId);
        else
            Log.i("BGNAdLoader", "Added " + adType + " load to initialize queue with ID: " + adUnitId);
    }

    @Override
    public boolean isNativeLoading(String placementId) {
        if (!sdkWrapper.isStarted())
            return false;

        return getAdEntry(nativeAds, placementId).isLoading()
                && !getPlacementState(placementId).isFailed()
                && !isNativeExpired(placementId);
    }

    @Override
    public boolean isInterstitialLoaded(Activity activity, String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        AdEntry<MaxInterstitialAd> entry = getAdEntry(interstitialAds, placementId);
        return entry.isLoaded() && entry.getAd().isReady()
                && !getPlacementState(placementId).isFailed()
                && !getPlacementState(placementId).isShowRequested()
                && !isInterstitialExpired(placementId);
    }

    @Override
    public boolean isRewardedInterstitialLoaded(Activity activity, String rewardedInterstitialId) {
        if (!sdkWrapper.isStarted())
            return false;
        AdEntry<MaxRewardedInterstitialAd> entry = getAdEntry(rewardedInterstitialAds, rewardedInterstitialId);
        return entry.isLoaded() && entry.getAd().isReady()
                && !getPlacementState(rewardedInterstitialId).isFailed()
                && !getPlacementState(rewardedInterstitialId).isShowRequested()
                && !isRewardedInterstitialExpired(rewardedInterstitialId);
    }

    @Override
    public boolean isRewardedLoaded(Activity activity, String rewardedId) {
        if (!sdkWrapper.isStarted())
            return false;
        AdEntry<MaxRewardedAd> entry = getAdEntry(rewardedAds, rewardedId);
        return entry.isLoaded() && entry.getAd().isReady()
                && !getPlacementState(rewardedId).isFailed()
                && !getPlacementState(rewardedId).isShowRequested()
                && !isRewardedExpired(rewardedId);
    }

    @Override
    public boolean isNativeLoaded(String placementId) {
        if (!sdkWrapper.isStarted())
            return false;
        return hasNativeAd(placementId);
    }

    @Override
    public void loadBanner(Context context, String placementId, BannerFormat bannerFormat, int minHeight, boolean visible, BannerLoadCallback callback) {
        // Before the SDK starts, the whole call is queued with its arguments and nothing else
        // happens.
        if (!sdkWrapper.isStarted()) {
            sdkWrapper.runWhenInitialized(new LoadBannerWhenReadyTask(this, context, placementId, bannerFormat, minHeight, visible, callback));
        } else {
            boolean bannerLoaded = canShowBanner(placementId);
            boolean bannerLoading = isBannerLoading(placementId);
            // Three cases follow. A loaded banner is re-dispatched, a loading banner only collects
            // the callback, and otherwise a new load starts. A null context with no loaded or
            // loading banner does nothing.
            if (context == null || bannerLoaded || bannerLoading) {
                if (bannerLoaded) {
                    if (callback != null) {
                        getBannerCallbacks(placementId).add(callback);
                    }
                    AdEntry<ApplovinBannerView> bannerEntry = getAdEntry(bannerAds, placementId);
                    // A loaded banner is dispatched with zero delay, while scheduleDispatch still
                    // arms the 15 s timeout.
                    MaxAd ad = bannerEntry.getMaxAd();
                    if (ad != null) {
                        scheduleDispatch(placementId, false, new DispatchBannerTask(this, placementId, ad));
                    }
                } else if (bannerLoading) {
                    ApplovinBannerView applovinBannerView = getAdEntry(bannerAds, placementId).getAd();
                    // The entry claims to be loading but holds no view, so the state is reset and
                    // the load retried once. The RateLimiter lock is taken before the recursive
                    // call, so a nested call reaching this branch again returns instead of
                    // recursing.
                    if (applovinBannerView == null) {
                        Log.w("BGNAdLoader", "Banner is supposed to be loading, but is not. Requesting again with ID: " + placementId);
                        getPlacementState(placementId).reset();
                        getAdEntry(bannerAds, placementId).reset();
                        if (RateLimiter.isLocked("loadBanner")) {
                            return;
                        }

                        RateLimiter.lock("loadBanner", 1);
                        loadBanner(context, placementId, bannerFormat, minHeight, visible, callback);
                        RateLimiter.unlock("loadBanner");
                    } else {
                        Log.i("BGNAdLoader", "Banner is loading with given ID: " + placementId);
                        if (callback != null) {
                            getBannerCallbacks(placementId).add(callback);
                        }
                    }
                }
            } else {
                BannerAdListener listener = getBannerListener(placementId);
                AdEntry<ApplovinBannerView> adEntry = getAdEntry(bannerAds, placementId);
                ApplovinBannerView bannerView = adEntry.getAd();
                // An existing banner view is reused, and a new one is created only when the entry
                // holds none.
                if (bannerView == null) {
                    adEntry.reset();
                    bannerView = createBannerView(context, placementId, bannerFormat);
                    adEntry.setAd(bannerView);
                }

                adEntry.setStatusProvider(BannerLoadingStatusFactory.INSTANCE);
                // Adaptive banners carry their minimum height as a view tag. A value of 0 or less
                // is stored as -1, for example a minHeight of 0 becomes -1 while 50 stays 50.
                if (bannerFormat == BannerFormat.ADAPTIVE) {
                    if (minHeight > 0) {
                        bannerView.setTag(BannerTags.ADAPTIVE_HEIGHT_KEY, Integer.valueOf(minHeight));
                    } else {
                        bannerView.setTag(BannerTags.ADAPTIVE_HEIGHT_KEY, Integer.valueOf(-1));
                    }
                }
                // The view is detached from any previous container before its reload is queued.
                detachBannerView(bannerView);
                // Captured before queueing, so the task receives whether the SDK was already
                // initialized when the request was made.
                boolean initialized = sdkWrapper.isInitialized();
                sdkWrapper.runWhenInitialized(new LoadBannerSdkTask(this, placementId, initialized, adEntry, bannerView, listener));
                bannerAds.put(placementId, adEntry);
                // The attach request is cleared here, so the banner only counts as showable after
                // getOrLoadBanner asks for it again.
                getPlacementState(placementId).reset().setLoading(true).setAttachRequested(false);
                logAdLoading("banner", placementId);
                if (callback != null) {
                    getBannerCallbacks(placementId).add(callback);
                }
            }
        }
    }

    @Override
    public void registerInterstitialCallback(String placementId, InterstitialCallback callback) {
        if (callback != null) {
            getInterstitialCallbacks(placementId).add(callback);
        } else if (placementId != null) {
            getInterstitialCallbacks(placementId).clear();
        } else {
            interstitialCallbacks.clear();
        }
    }

    @Override
    public void registerNativeCallback(String placementId, NativeCallback callback) {
        if (callback != null) {
            getNativeCallbacks(placementId).add(callback);
        } else if (placementId != null) {
            getNativeCallbacks(placementId).clear();
        } else {
            nativeCallbacks.clear();
        }
    }

    @Override
    public void registerRewardedCallback(String placementId, RewardedCallback callback) {
        if (callback != null) {
            getRewardedCallbacks(placementId).add(callback);
        } else if (placementId != null) {
            getRewardedCallbacks(placementId).clear();
        } else {
            rewardedCallbacks.clear();
        }
    }

    @Override
    public void showInterstitial(ComponentActivity activity, String name, boolean isLaunch) {
        // Before the SDK starts, the placement's callbacks are dropped and nothing is shown. When
        // the ad is not loaded, the call does nothing and leaves the callbacks untouched.
        if (!sdkWrapper.isStarted()) {
            getInterstitialCallbacks(name).clear();
            return;
        }

        if (isInterstitialLoaded(activity, name)) {
            AdEntry<MaxInterstitialAd> adEntry = getAdEntry(interstitialAds, name);
            MaxInterstitialAd ad = adEntry.getReadyAd();
            Set<InterstitialCallback> callbacks = getInterstitialCallbacks(name);
            // For example, with a last show at 100_000 ms and now at 104_000 ms, 106_000 > 104_000
            // means the gap is still active and the callbacks fail.
            boolean isTimeout = lastInterstitialShowTime + SHOW_TIMEOUT_MILLIS > SystemClock.elapsedRealtime();
            if (debugMode && isTimeout)
                Log.w("BGNAdLoader", "Interstitial timeout is active, will not show the ad.");
            if ((ad != null) && !PurchaseStatus.isPremium()) {
                // isLaunch skips the lifecycle check. Otherwise the activity must be at least
                // RESUMED, or every callback is told of the failure.
                if (isTimeout || activity == null || (!isLaunch && !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
                    ThreadUtils.forEach(callbacks, FailNotifier.INSTANCE);
                } else {
                    // The show request is marked after the async show task has been submitted. The
                    // 2 s dispatch check and the 5 s handler task both look at that flag later.
                    getAdEntry(interstitialAds, name).setStatus(AdStatus.FETCHED);
                    executor.execute(new ShowInterstitialAsyncTask(this, activity, ad, name));

                    getPlacementState(name).setShowRequested(true);

                    final Handler handler = new Handler(Looper.getMainLooper());
                    ThreadUtils.runDelayed(2000L, new DispatchInterstitialTimeoutTask(this, name, handler, ad));
                    handler.postDelayed(new InterstitialTimeoutTask(this, name), 5000L);
                }
            } else {
                // A missing ad or premium status sends the error notice to every callback and
                // clears the placement's entry.
                ThreadUtils.forEach(callbacks, ErrorNotifier.INSTANCE);
                clearInterstitialEntry(name, adEntry.getAd());
            }
        }
    }

    @Override
    public void showRewarded(ComponentActivity activity, String name, boolean isLaunch) {
        if (!sdkWrapper.isStarted()) {
            getRewardedCallbacks(name).clear();
            return;
        }

        if (isRewardedLoaded(activity, name)) {
            AdEntry<MaxRewardedAd> adEntry = getAdEntry(rewardedAds, name);
            MaxRewardedAd ad = adEntry.getReadyAd();
            Set<RewardedCallback> callbacks = getRewardedCallbacks(name);

            if ((ad != null) && !PurchaseStatus.isPremium()) {
                if (activity == null || (!isLaunch && !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
                    ThreadUtils.forEach(callbacks, FailRewardedNotifier.INSTANCE);
                } else {
                    executor.execute(new ShowRewardedAsyncTask(this, activity, name, ad));

                    getPlacementState(name).setShowRequested(true);

                    final Handler handler = new Handler(Looper.getMainLooper());
                    ThreadUtils.runDelayed(3000L, new DispatchRewardedTimeoutTask(this, name, handler, ad));
                    handler.postDelayed(new RewardedTimeoutTask(this, name), 5000L);
                }
            } else {
                // A missing ad or premium status sends the error notice to every callback and
                // clears the placement's entry.
                ThreadUtils.forEach(callbacks, ErrorRewardedNotifier.INSTANCE);
                clearRewardedEntry(name, adEntry.getAd());
            }
        }
    }

    @Override
    public void loadNativeAd(Context context, String placementId, NativeCallback callback) {
        if (!sdkWrapper.isStarted()) {
            sdkWrapper.runWhenInitialized(new LoadNativeWhenReadyTask(this, context, placementId, callback));
            return;
        }

        String nativeUnitId = adUnitIds.get(AdUnitType.NATIVE);
        if (nativeUnitId == null || nativeUnitId.isEmpty())
            throw new IllegalStateException("Ad unit ID for native ads was not defined.");

        if (adUnitIds.containsValue(placementId)) {
            throw new IllegalArgumentException("Placement is used for one of the ad unit IDs. They should be human readable for this module.");
        }

        boolean loaded = hasNativeAd(placementId);
        boolean loading = isNativeLoading(placementId);
        // A new load needs a context. With a null context and nothing loaded or loading, the call
        // returns without any effect.
        if (context != null && !loaded && !loading) {
            boolean initialized = sdkWrapper.isInitialized();
            sdkWrapper.runWhenInitialized(new LoadNativeSdkTask(this, placementId, initialized, nativeUnitId, context));
            Log.i("BGNAdLoader", "Loading native ad with ID: " + placementId);
            getPlacementState(placementId).reset().setLoading(true);
            logAdLoading("native", placementId);
            if (callback != null) {
                getNativeCallbacks(placementId).add(callback);
            }
        } else if (loaded) {
            if (callback != null) {
                getNativeCallbacks(placementId).add(callback);
            }
            Log.i("BGNAdLoader", "Native ad is already loaded with given ID: " + placementId + ", scheduling dispatch...");
            // A cached native ad is re-dispatched with zero delay, while the 15 s timeout is still
            // armed.
            MaxAd ad = getAdEntry(nativeAds, placementId).getReadyAd();
            if (ad != null) {
                scheduleDispatch(placementId, false, new DispatchNativeTask(this, placementId, ad));
            }
        } else if (loading) {
            Log.i("BGNAdLoader", "Native ad is loading with given ID: " + placementId);
            if (callback != null) {
                getNativeCallbacks(placementId).add(callback);
            }
        }
    }

    @Override
    public void loadRewarded(Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        if (!sdkWrapper.isStarted()) {
            sdkWrapper.runWhenInitialized(new WaitForSdkRewardedTask(this, activity, placementId, callback, isRetry));
            return;
        }

        String rewardedUnitId = adUnitIds.get(AdUnitType.REWARDED_VIDEO);
        if (rewardedUnitId == null || rewardedUnitId.isEmpty())
            throw new IllegalStateException("Ad unit ID for rewarded video ads was not defined.");

        if (adUnitIds.containsValue(placementId)) {
            throw new IllegalArgumentException("Placement is used for one of the ad unit IDs. They should be human readable for this module.");
        }

        // Reinitialization path. The placement state is reset, the shared ad destroyed and the
        // shared entry set to null, so getAdEntry returns EMPTY. The wrapped SDK is reinitialized
        // when it supports it, and the same load is queued again for after initialization.
        if (rewardedEntry != null && (forceReload || rewardedEntry.needsReinitialize())) {
            forceReload = false;
            getPlacementState(placementId).reset();

            if (rewardedEntry.getAd() != null) {
                rewardedEntry.getAd().destroy();
            }

            rewardedEntry = null;

            AdSdk sdk = sdkWrapper.sdk;
            if (sdk instanceof DefaultAdSdk)
                sdk = ((DefaultAdSdk) sdk).getDelegate();
            if (sdk instanceof ReinitializableSdk)
                ((ReinitializableSdk) sdk).reinitialize(activity);
            else
                Log.w("BGNAdLoader", "loadRewarded: Instance did not match. Failed to reinitialize.");

            sdkWrapper.runWhenInitialized(new ReinitRewardedTask(this, activity, placementId, callback, isRetry));
            return;
        }

        // While the shared entry waits, the load is re-run after the wait instead of starting a
        // parallel one.
        if (rewardedEntry != null && rewardedEntry.isWaiting()) {
            rewardedEntry.runAfterWait(new WaitForRewardedTask(this, activity, placementId, callback, isRetry));
            return;
        }

        boolean possibleToShow = isRewardedLoading(activity, placementId);
        boolean canShow = isRewardedLoaded(activity, placementId); // Takes the app lovin ready function into consideration.
        // Neither ready nor loading, so a fresh SDK load is queued, the placement state reset and
        // marked loading, and the callback stored.
        if (!canShow && !possibleToShow) {
            boolean initialized = sdkWrapper.isInitialized();
            sdkWrapper.runWhenInitialized(new LoadRewardedSdkTask(this, activity, placementId, initialized, rewardedUnitId));
            logAdLoading("rewarded", placementId);
            PlacementState placementState = getPlacementState(placementId).reset();
            int shift = 2 >> 1;
            placementState.setLoading(true);
            if (callback != null) {
                getRewardedCallbacks(placementId).add(callback);
            }
            return;
        }

        // A ready ad is dispatched to callbacks through dispatchSuccess, which waits one second
        // and arms the 15 s timeout.
        if (canShow) {
            if (callback != null) {
                getRewardedCallbacks(placementId).add(callback);
            }
            Log.i("BGNAdLoader", "Rewarded with ID " + placementId + " already loaded, dispatching...");
            AdEntry<MaxRewardedAd> entry = getAdEntry(rewardedAds, placementId);
            MaxAd ad = entry.getMaxAd();
            if (ad != null) {
                rewardedPending.add(placementId);
                dispatchSuccess(placementId, new DispatchRewardedTask(this, placementId, ad));
            }
            return;
        }

        // Remaining case: a load is already in flight, so only the callback and the pending mark
        // are recorded.
        if (callback != null) {
            getRewardedCallbacks(placementId).add(callback);
        }
        Log.i("BGNAdLoader", "Rewarded with ID " + placementId + " is already loading...");
        rewardedPending.add(placementId);
    }

    @Override
    public void loadRewardedInterstitial(Activity activity, String rewardedInterstitialId, RewardedInterstitialCallback callback,
                                         boolean isRetry) {
        if (!sdkWrapper.isStarted()) {
            sdkWrapper.runWhenInitialized(new RewardedInterstitialWaitTask(this, activity, rewardedInterstitialId, callback, isRetry));
        } else {
            String rewardedInterstitialUnitId = adUnitIds.get(AdUnitType.REWARDED_INTERSTITIAL);
            if (rewardedInterstitialUnitId == null || rewardedInterstitialUnitId.isEmpty())
                throw new IllegalStateException("Ad unit ID for rewarded interstitial ads was not defined.");

            if (adUnitIds.containsValue(rewardedInterstitialId)) {
                throw new IllegalArgumentException("Placement is used for one of the ad unit IDs. They should be human readable for this module.");
            }

            // forceReload is shared by all three fullscreen types, so clearing it here also
            // consumes a refresh requested for another type.
            if (rewardedInterstitialEntry != null && (forceReload || rewardedInterstitialEntry.needsReinitialize())) {
                forceReload = false;

                getPlacementState(rewardedInterstitialId).reset();

                if (rewardedInterstitialEntry.getAd() != null) {
                    rewardedInterstitialEntry.getAd().destroy();
                }

                rewardedInterstitialEntry = null;

                AdSdk sdk = sdkWrapper.sdk;
                if (sdk instanceof DefaultAdSdk)
                    sdk = ((DefaultAdSdk) sdk).getDelegate();
                if (sdk instanceof ReinitializableSdk)
                    ((ReinitializableSdk) sdk).reinitialize(activity);
                else
                    Log.w("BGNAdLoader", "loadRewarded: Instance did not match. Failed to reinitialize.");

                sdkWrapper.runWhenInitialized(new ReinitRewardedInterstitialTask(this, activity, rewardedInterstitialId, callback, isRetry));
                return;
            }

            if (rewardedInterstitialEntry != null && rewardedInterstitialEntry.isWaiting()) {
                rewardedInterstitialEntry.runAfterWait(new WaitForRewardedInterstitialTask(this, activity, rewardedInterstitialId, callback,
                        isRetry));
                return;
            }

            boolean possibleToShow = isRewardedInterstitialLoading(activity, rewardedInterstitialId);
            boolean canShow = isRewardedInterstitialLoaded(activity, rewardedInterstitialId); // Takes the app lovin ready function into consideration.

            // No ready or loading ad: the SDK load is queued, and the state is reset and marked
            // loading.
            if (!canShow && !possibleToShow) {
                boolean initialized = sdkWrapper.isInitialized();
                sdkWrapper.runWhenInitialized(new LoadRewardedInterstitialSdkTask(this, activity, rewardedInterstitialId, initialized, rewardedInterstitialUnitId));
                logAdLoading("rewarded_interstitial", rewardedInterstitialId);
                getPlacementState(rewardedInterstitialId).reset().setLoading(true);
                if (callback != null) {
                    getRewardedInterstitialCallbacks(rewardedInterstitialId).add(callback);
                }
            } else if (canShow) {
                if (callback != null) {
                    getRewardedInterstitialCallbacks(rewardedInterstitialId).add(callback);
                }
                Log.i("BGNAdLoader", "RewardedInterstitial with ID " + rewardedInterstitialId + " already loaded, dispatching...");
                AdEntry<MaxRewardedInterstitialAd> entry = getAdEntry(rewardedInterstitialAds, rewardedInterstitialId);
                MaxAd ad = entry.getMaxAd();
                if (ad != null) {
                    rewardedInterstitialPending.add(rewardedInterstitialId);
                    dispatchSuccess(rewardedInterstitialId, new DispatchRewardedInterstitialTask(this, rewardedInterstitialId, ad));
                }
            } else {
                Log.i("BGNAdLoader", "RewardedInterstitial with ID " + rewardedInterstitialId + " is already loading...");
                rewardedInterstitialPending.add(rewardedInterstitialId);
                if (callback != null) {
                    getRewardedInterstitialCallbacks(rewardedInterstitialId).add(callback);
                }
            }
        }
    }

    @Override
    public void loadInterstitial(Activity activity, String placementId) {
        if (!sdkWrapper.isStarted()) {
            sdkWrapper.runWhenInitialized(new WaitForSdkInterstitialTask(this, activity, placementId));
            return;
        }

        String interstitialUnitId = adUnitIds.get(AdUnitType.INTERSTITIAL);
        if (interstitialUnitId == null || interstitialUnitId.isEmpty())
            throw new IllegalStateException("Ad unit ID for interstitial ads was not defined.");

        if (adUnitIds.containsValue(placementId)) {
            throw new IllegalArgumentException("Placement is used for one of the ad unit IDs. They should be human readable for this module.");
        }

        // Destroys and drops the shared interstitial, so the next internal load builds a new MAX
        // object. The wrapped SDK is reinitialized when it supports it.
        if (interstitialEntry != null && (forceReload || interstitialEntry.needsReinitialize())) {
            forceReload = false;
            getPlacementState(placementId).reset();

            if (interstitialEntry.getAd() != null) {
                interstitialEntry.getAd().destroy();
            }

            interstitialEntry = null;

            AdSdk sdk = sdkWrapper.sdk;
            if (sdk instanceof DefaultAdSdk)
                sdk = ((DefaultAdSdk) sdk).getDelegate();
            if (sdk instanceof ReinitializableSdk)
                ((ReinitializableSdk) sdk).reinitialize(activity);
            else
                Log.w("BGNAdLoader", "loadInterstitial: Instance did not match. Failed to reinitialize.");

            sdkWrapper.runWhenInitialized(new ReinitInterstitialTask(this, activity, placementId));
            return;
        }

        if (interstitialEntry != null && interstitialEntry.isWaiting()) {
            interstitialEntry.runAfterWait(new WaitForInterstitialTask(this, activity, placementId));
            return;
        }

        // Readiness includes the SDK's isReady, so an entry marked loaded whose ad is not ready
        // falls into the loading or fresh-load branch.
        boolean possibleToShow = isInterstitialLoading(activity, placementId);
        boolean canShow = isInterstitialLoaded(activity, placementId); // Takes the app lovin ready function into consideration.
        if (!canShow && !possibleToShow) {
            boolean initialized = sdkWrapper.isInitialized();
            sdkWrapper.runWhenInitialized(new LoadInterstitialSdkTask(this, activity, placementId, initialized, interstitialUnitId));
            logAdLoading("interstitial", placementId);
            getPlacementState(placementId).reset().setLoading(true);
        } else if (canShow) {
            Log.i("BGNAdLoader", "Interstitial with ID " + placementId + " already loaded, dispatching...");
            AdEntry<MaxInterstitialAd> entry = getAdEntry(interstitialAds, placementId);
            MaxAd ad = entry.getMaxAd();
            // A ready ad is re-dispatched one second later through dispatchSuccess, with the
            // placement marked pending.
            if (ad != null) {
                interstitialPending.add(placementId);
                dispatchSuccess(placementId, new DispatchInterstitialTask(this, placementId, ad));
            }
        } else {
            Log.i("BGNAdLoader", "Interstitial with ID " + placementId + " is already loading...");
            interstitialPending.add(placementId);
        }
    }

    /**
     * Acts only while the shared entry is waiting. It sets forceReload and cancels the listener's
     * load, so the next loadInterstitial call takes the reinitialization path.
     */
    void refreshInterstitial() {
        AdEntry<MaxInterstitialAd> entry = interstitialEntry;
        if (entry != null && entry.isWaiting()) {
            forceReload = true;
            getInterstitialListenerInstance().cancelLoading();
        }
    }

    /**
     * Acts only while the shared rewarded entry is waiting, setting forceReload for the next load
     * call.
     */
    void refreshRewarded() {
        AdEntry<MaxRewardedAd> entry = rewardedEntry;
        if (entry != null && entry.isWaiting()) {
            forceReload = true;
            getRewardedListenerInstance().cancelLoading();
        }
    }

    /**
     * Acts only while the shared rewarded interstitial entry is waiting, setting forceReload for
     * the next load call.
     */
    void refreshRewardedInterstitial() {
        AdEntry<MaxRewardedInterstitialAd> entry = rewardedInterstitialEntry;
        if (entry != null && entry.isWaiting()) {
            forceReload = true;
            getRewardedInterstitialListenerInstance().cancelLoading();
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        revenueListener.onAdRevenuePaid(ad);
    }

    @Override
    public boolean isInterstitialTimeoutActive() {
        return lastInterstitialShowTime + SHOW_TIMEOUT_MILLIS >= SystemClock.elapsedRealtime();
    }

    /**
     * The access* methods below are public static bridges to private members of this class. They
     * let the task and listener classes it creates reach those members through a loader reference.
     */
    public static void accessResetAtomicFlag(AtomicBoolean flag) {
        resetAtomicFlag(flag);
    }

    public static void accessCloseInterstitialCallback(InterstitialCallback callback) {
        closeInterstitialCallback(callback);
    }

    public static void accessReleaseInterstitialCallback(InterstitialCallback callback) {
        releaseInterstitialCallback(callback);
    }

    public static void accessFinishInterstitialCallback(InterstitialCallback callback) {
        finishInterstitialCallback(callback);
    }

    public static void accessFinishRewardedCallback(RewardedCallback callback) {
        finishRewardedCallback(callback);
    }

    public static void accessFinishRewardedCallbackSafe(RewardedCallback callback) {
        finishRewardedCallbackSafe(callback);
    }

    public static void accessCloseRewardedCallback(RewardedCallback callback) {
        closeRewardedCallback(callback);
    }

    /**
     * Bridge that starts a rewarded load; used by tasks such as RewardedTask.
     */
    public static void accessStartRewardedLoad(MaxRewardedAd ad) {
        startRewardedLoad(ad);
    }

    public static void accessStartRewardedInterstitialLoad(MaxRewardedInterstitialAd ad) {
        startRewardedInterstitialLoad(ad);
    }

    /**
     * Starts the SDK load on the rewarded interstitial ad object.
     */
    private static void startRewardedInterstitialLoad(MaxRewardedInterstitialAd adLoadWrapper) {
        adLoadWrapper.loadAd();
    }

    /**
     * Bridge for the debug-panel action that opens the mediation debugger.
     */
    public static void accessOpenMediationDebugger(Application application, Void unused) {
        openMediationDebugger(application, unused);
    }

    public static void accessCollectRecyclerView(Collector collector, View view) {
        collectRecyclerView(collector, view);
    }

    public static void accessDestroyBannerView(ApplovinBannerView view) {
        destroyBannerView(view);
    }

    /**
     * Bridge for entry factories that need an entry built around null.
     */
    public static AdEntry accessCreateEmptyEntry() {
        return createEmptyEntry();
    }

    /**
     * Bridges that copy the shared fullscreen entries for the entry factories used in getAdEntry.
     */
    public static AdEntry accessCopyInterstitialEntry(ApplovinMaxAdLoader loader) {
        return loader.copyInterstitialEntry();
    }

    public static AdEntry accessCopyRewardedEntry(ApplovinMaxAdLoader loader) {
        return loader.copyRewardedEntry();
    }

    public static AdEntry accessCopyRewardedInterstitialEntry(ApplovinMaxAdLoader loader) {
        return loader.copyRewardedInterstitialEntry();
    }

    /**
     * Bridge through which the posted InitTask runs the manifest key check and weak-field
     * discovery.
     */
    public static void accessCheckSdkKey(ApplovinMaxAdLoader loader, Application application) {
        loader.checkSdkKey(application);
    }

    /**
     * Bridges for the interstitial show chain: prepare, then show on the UI thread.
     */
    public static void accessPrepareInterstitialAd(ApplovinMaxAdLoader loader, MaxInterstitialAd ad, ComponentActivity activity, String placementId) {
        loader.prepareInterstitialAd(ad, activity, placementId);
    }

    public static void accessShowInterstitialNow(ApplovinMaxAdLoader loader, ComponentActivity activity, String placementId, MaxInterstitialAd ad) {
        loader.showInterstitialNow(activity, placementId, ad);
    }

    public static void accessLoadInterstitialWithContext(ApplovinMaxAdLoader loader, ComponentActivity activity, MaxInterstitialAd ad, String placementId) {
        loader.loadInterstitialWithContext(activity, ad, placementId);
    }

    /**
     * Bridges for the rewarded show chain: the display preparation and the final show call.
     */
    public static void accessShowRewardedAdInternal(ApplovinMaxAdLoader loader, String placementId, ComponentActivity activity, MaxRewardedAd ad) {
        loader.showRewardedAdInternal(placementId, activity, ad);
    }

    public static void accessPrepareRewardedDisplay(ApplovinMaxAdLoader loader, ComponentActivity activity, String placementId, MaxRewardedAd ad) {
        loader.prepareRewardedDisplay(activity, placementId, ad);
    }

    /**
     * Bridges for the listener factories that fill the per-placement listener maps.
     */
    public static RewardedInterstitialAdListener accessCreateRewardedInterstitialListener(ApplovinMaxAdLoader loader) {
        return loader.createRewardedInterstitialListener();
    }

    public static NativeListener accessCreateNativeListener(ApplovinMaxAdLoader loader) {
        return loader.createNativeListener();
    }

    public static RewardedAdListener accessCreateRewardedListener(ApplovinMaxAdLoader loader) {
        return loader.createRewardedListener();
    }

    public static BannerAdListener accessCreateBannerListener(ApplovinMaxAdLoader loader) {
        return loader.createBannerListener();
    }

    public static InterstitialAdListener accessCreateInterstitialListener(ApplovinMaxAdLoader loader) {
        return loader.createInterstitialListener();
    }

    /**
     * Bridges through which dispatch tasks deliver a loaded ad to the matching per-placement
     * listener.
     */
    public static void accessDispatchNativeAdEvent(ApplovinMaxAdLoader loader, String placementId, MaxAd ad) {
        loader.dispatchNativeAdEvent(placementId, ad);
    }

    public static void accessNotifyRewardedListener(ApplovinMaxAdLoader loader, String placementId, MaxAd ad) {
        loader.notifyRewardedListener(placementId, ad);
    }

    public static void accessNotifyBannerAd(ApplovinMaxAdLoader loader, String placementId, MaxAd ad) {
        loader.notifyBannerAd(placementId, ad);
    }

    public static void accessNotifyRewardedInterstitialListener(ApplovinMaxAdLoader loader, String placementId, MaxAd ad) {
        loader.notifyRewardedInterstitialListener(placementId, ad);
    }

    public static void accessNotifyInterstitialListener(ApplovinMaxAdLoader loader, String placementId, MaxAd ad) {
        loader.notifyInterstitialListener(placementId, ad);
    }

    /**
     * Bridges for the delayed tasks that check whether a requested fullscreen show actually
     * started.
     */
    public static void accessDispatchInterstitial(ApplovinMaxAdLoader loader, String placementId, Handler handler, MaxInterstitialAd ad) {
        loader.dispatchInterstitial(placementId, handler, ad);
    }

    public static void accessDispatchRewardedIfReady(ApplovinMaxAdLoader loader, String placementId, Handler handler, MaxRewardedAd ad) {
        loader.dispatchRewardedIfReady(placementId, handler, ad);
    }

    /**
     * Bridges for the timeout tasks that clear a placement's show request.
     */
    public static void accessClearInterstitialShowRequest(ApplovinMaxAdLoader loader, String placementId) {
        loader.clearInterstitialShowRequest(placementId);
    }

    public static void accessClearRewardedShowRequest(ApplovinMaxAdLoader loader, String placementId) {
        loader.clearRewardedShowRequest(placementId);
    }

    /**
     * Bridges for the dispatch bookkeeping used by ClearDispatchTask and related tasks.
     */
    public static void accessClearDispatchState(ApplovinMaxAdLoader loader, String placementId) {
        loader.clearDispatchState(placementId);
    }

    public static Runnable accessCreateClearDispatchTask(ApplovinMaxAdLoader loader, String placementId) {
        return loader.createClearDispatchTask(placementId);
    }

    /**
     * Bridges for the queued native load tasks.
     */
    public static void accessLoadNativeAdWithBid(ApplovinMaxAdLoader loader, String placementId, boolean isRetry, String adUnitId, Context context) {
        loader.loadNativeAdWithBid(placementId, isRetry, adUnitId, context);
    }

    public static void accessLoadNativeAdNow(ApplovinMaxAdLoader loader, Context context, String placementId, NativeCallback callback) {
        loader.loadNativeAdNow(context, placementId, callback);
    }

    /**
     * Bridges for the queued banner tasks: a full reload, a get-or-load request, and the internal
     * SDK load.
     */
    public static void accessLoadBannerDirect(ApplovinMaxAdLoader loader, Context context, String placementId, BannerFormat bannerFormat,
                                              int position, boolean isVisible, BannerLoadCallback callback) {
        loader.loadBannerDirect(context, placementId, bannerFormat, position, isVisible, callback);
    }

    public static void accessRequestBannerDirect(ApplovinMaxAdLoader loader, Context context, String placementId, BannerFormat bannerFormat,
                                                 int position, boolean isVisible) {
        loader.requestBannerDirect(context, placementId, bannerFormat, position, isVisible);
    }

    public static void accessLoadBannerInternal(ApplovinMaxAdLoader loader, String placementId, boolean updateRequested, AdEntry adEntry,
                                                ApplovinBannerView bannerView, BannerAdListener listener) {
        loader.loadBannerInternal(placementId, updateRequested, adEntry, bannerView, listener);
    }

    /**
     * Bridge for InterstitialBaseTask, which chooses between the Amazon path and a direct load.
     */
    public static void accessLoadInterstitialWithAmazonIfConfigured(ApplovinMaxAdLoader loader, String adUnitId, MaxInterstitialAd ad) {
        loader.loadInterstitialWithAmazonIfConfigured(adUnitId, ad);
    }

    /**
     * Bridges for the interstitial wait and retry tasks, each adding its own activity-state check
     * before loading.
     */
    public static void accessLoadInterstitialDirect(ApplovinMaxAdLoader loader, Activity activity, String placementId) {
        loader.loadInterstitialDirect(activity, placementId);
    }

    public static void accessLoadInterstitialIfAlive(ApplovinMaxAdLoader loader, Activity activity, String placementId) {
        loader.loadInterstitialIfAlive(activity, placementId);
    }

    public static void accessLoadInterstitialUnlessDestroyed(ApplovinMaxAdLoader loader, Activity activity, String placementId) {
        loader.loadInterstitialUnlessDestroyed(activity, placementId);
    }

    public static void accessLoadInterstitialIfNotDestroyed(ApplovinMaxAdLoader loader, Activity activity, String placementId) {
        loader.loadInterstitialIfNotDestroyed(activity, placementId);
    }

    public static void accessLoadInterstitialAfterDelay(ApplovinMaxAdLoader loader, Activity activity, String placementId) {
        loader.loadInterstitialAfterDelay(activity, placementId);
    }

    public static void accessLoadInterstitialInBackground(ApplovinMaxAdLoader loader, Activity activity, String placementId) {
        loader.loadInterstitialInBackground(activity, placementId);
    }

    /**
     * Bridges for the tasks that run the internal interstitial load once the SDK is ready.
     */
    public static void accessLoadInterstitialDeferred(ApplovinMaxAdLoader loader, Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        loader.loadInterstitialDeferred(activity, placementId, updateRequested, adUnitId);
    }

    public static void accessLoadInterstitialInternal(ApplovinMaxAdLoader loader, Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        loader.loadInterstitialInternal(activity, placementId, updateRequested, adUnitId);
    }

    /**
     * Bridges for the rewarded wait, retry and delayed tasks, including the internal SDK load.
     */
    public static void accessLoadRewardedDirect(ApplovinMaxAdLoader loader, Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loader.loadRewardedDirect(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedIfAlive(ApplovinMaxAdLoader loader, Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loader.loadRewardedIfAlive(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedUnlessDestroyed(ApplovinMaxAdLoader loader, Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loader.loadRewardedUnlessDestroyed(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedIfNotDestroyed(ApplovinMaxAdLoader loader, Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loader.loadRewardedIfNotDestroyed(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedAfterDelay(ApplovinMaxAdLoader loader, Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loader.loadRewardedAfterDelay(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedAfterShortDelay(ApplovinMaxAdLoader loader, Activity activity, String placementId, RewardedCallback callback, boolean isRetry) {
        loader.loadRewardedAfterShortDelay(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedInternal(ApplovinMaxAdLoader loader, Activity activity, String placementId, boolean updateRequested, String adUnitId) {
        loader.loadRewardedInternal(activity, placementId, updateRequested, adUnitId);
    }

    /**
     * Bridges for the rewarded interstitial wait, retry and delayed tasks.
     */
    public static void accessLoadRewardedInterstitialDirect(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                            RewardedInterstitialCallback callback, boolean isRetry) {
        loader.loadRewardedInterstitialDirect(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedInterstitialIfAlive(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                             RewardedInterstitialCallback callback, boolean isRetry) {
        loader.loadRewardedInterstitialIfAlive(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedInterstitialUnlessDestroyed(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                                     RewardedInterstitialCallback callback, boolean isRetry) {
        loader.loadRewardedInterstitialUnlessDestroyed(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedInterstitialIfNotDestroyed(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                                    RewardedInterstitialCallback callback, boolean isRetry) {
        loader.loadRewardedInterstitialIfNotDestroyed(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedInterstitialAfterDelay(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                                RewardedInterstitialCallback callback, boolean isRetry) {
        loader.loadRewardedInterstitialAfterDelay(activity, placementId, callback, isRetry);
    }

    public static void accessLoadRewardedInterstitialAfterShortDelay(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                                     RewardedInterstitialCallback callback, boolean isRetry) {
        loader.loadRewardedInterstitialAfterShortDelay(activity, placementId, callback, isRetry);
    }

    /**
     * Bridge for the task that runs the internal rewarded interstitial load once the SDK is ready.
     */
    public static void accessLoadRewardedInterstitialInternal(ApplovinMaxAdLoader loader, Activity activity, String placementId,
                                                              boolean updateRequested, String adUnitId) {
        loader.loadRewardedInterstitialInternal(activity, placementId, updateRequested, adUnitId);
    }
}
