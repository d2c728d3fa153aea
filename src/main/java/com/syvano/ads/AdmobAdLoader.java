/*
 * Loads, caches and shows banner, native, interstitial, rewarded video and rewarded interstitial
 * ads, and keeps most of its state in maps keyed by ad unit id: loaded objects, load times,
 * listener sets and one callback object per id. Each load is queued on adManager until that
 * handler reports it is available. For interstitial, rewarded and native loads, a null map value
 * marks a request in flight. A per-id callback (BannerCallbackImpl, NativeAdCallbackImpl and the
 * others) finds its id by looking itself up in its callback map and writes the result back here.
 * Show calls run the show on the main thread and arm a fallback that answers listeners if no show
 * is reported in time. Objects are released through destroyAndRemoveOnDetach; only the two
 * pending-dispatch collections are synchronized.
 */
package com.syvano.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.syvano.analytics.Analytics;
import com.syvano.core.CoreActivity;
import com.syvano.purchases.PurchaseManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import adcore.AdConfig;
import adcore.AdConfigProvider;
import adcore.AdLoadState;
import adcore.BackgroundExecutor;
import adcore.BannerAdListener;
import adcore.BannerAdType;
import adcore.BaseAdLoader;
import adcore.InterstitialAdListener;
import adcore.NativeAdBinder;
import adcore.NativeAdListener;
import adcore.NativeAdViewHolder;
import adcore.NativeViewFactory;
import adcore.RewardedAdListener;
import adcore.RewardedInterstitialAdListener;
import callbacks.SimpleActivityLifecycleCallbacks;
import utils.CallGuard;
import utils.OptionalValue;
import utils.Pair;
import utils.Utils;
import utils.ValueHolder;
import utils.ViewUtils;

/**
 * NativeView is the view type built by nativeViewFactory and returned inside the pair from
 * getNativeAdView.
 */
public class AdmobAdLoader<NativeView extends ViewGroup> implements BaseAdLoader<NativeView, AdView, NativeAd> {
    /**
     * Age limit for cached full-screen and native objects. With a load at elapsedRealtime
     * 1,000,000 ms, the is…Expired checks turn true from 4,600,000 ms. No banner check reads it.
     */
    private static final long CACHE_EXPIRY_MS = TimeUnit.HOURS.toMillis(1);
    /**
     * Used only as the cooldown after the last interstitial show, measured from
     * lastInterstitialShowTime.
     */
    private static final long LOAD_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(6);

    /**
     * Most public calls check isAvailable first. When it is false they either return a negative
     * answer or queue themselves with runAfterInitialization. The handler also supplies the
     * request passed to each load through getAdConfiguration.
     */
    private final AdmobInitializationHandler adManager;
    /**
     * Runs the show dispatch for interstitials and rewarded videos off the caller's thread, before
     * that dispatch moves to the main thread.
     */
    private final ExecutorService executor = new BackgroundExecutor();
    /**
     * Built once and used only to build adConfiguration below.
     */
    private final j6.s_2 adRequest = new j6.s_2.a_2().b(true).a();
    /**
     * Shared by every native request made in requestNativeAd.
     */
    private final v6.a_2 adConfiguration = new v6.a_2.a_3().g(adRequest).a();
    private final Application application;

    /**
     * getOrPut creates a new callback for each id, so each instance sits under exactly one key.
     * That is what lets NativeAdCallbackImpl recover its id by searching this map for itself.
     */
    final Map<String, NativeAdCallback> addNativeListener = new HashMap<>(0);
    /**
     * Same per-id callback scheme as addNativeListener, used by BannerCallbackImpl.
     */
    final Map<String, BannerAdCallback> bannerCallbacks = new HashMap<>(0);
    /**
     * Same per-id callback scheme, used by InterstitialCallbackImpl.
     */
    final Map<String, InterstitialAdCallback> interstitialCallbacks = new HashMap<>(0);
    /**
     * Same per-id callback scheme, used by RewardedVideoCallbackImpl.
     */
    final Map<String, RewardedAdCallback> rewardedVideoCallbacks = new HashMap<>(0);
    /**
     * Same per-id callback scheme, used by RewardedInterstitialCallbackImpl.
     */
    final Map<String, RewardedInterstitialAdCallback> rewardedInterstitialCallbacks = new HashMap<>(0);
    /**
     * Objects delivered to InterstitialCallbackImpl.onAdLoaded. A key with a null value means
     * configureInterstitial sent a request that has not completed.
     */
    final Map<String, r6.a_2> interstitialAds = new HashMap<>(0);
    /**
     * Objects delivered to RewardedVideoCallbackImpl.onAdLoaded. The value is null while
     * configureRewardedVideo's request is in flight.
     */
    final Map<String, y6.b_2> isLoadCacheValid = new HashMap<>(0);
    /**
     * Objects delivered to RewardedInterstitialCallbackImpl.onAdLoaded. The value is null while
     * configureRewardedInterstitial's request is in flight.
     */
    final Map<String, z6.a_2> loadInterstitial = new HashMap<>(0);
    /**
     * elapsedRealtime of each interstitial load, read by isInterstitialExpired. A missing entry
     * counts as not expired.
     */
    final Map<String, Long> interstitialLoadTimes = new HashMap<>(0);
    /**
     * Loaded native ads. loadNative sets a null value while its request runs. getNativeAdView
     * removes the entry it returns, so each ad is bound into one view.
     */
    final Map<String, NativeAd> nativeAds = new HashMap<>(0);
    /**
     * Native load times, read by isNativeExpired.
     */
    final Map<String, Long> isNativeAvailable = new HashMap<>(0);
    /**
     * Banner views per id. Unlike the full-screen maps, the view is stored as soon as loadBanner
     * creates it, before it has loaded.
     */
    final Map<String, AdView> bannerAds = new HashMap<>(0);
    /**
     * Written on each banner load and removed on failure; no expiry check in this class reads it.
     */
    final Map<String, Long> bannerLoadTimes = new HashMap<>(0);
    /**
     * Listener sets created on demand by getNativeListeners. NativeAdCallbackImpl clears a set
     * after each load result, so a registration hears one result.
     */
    final Map<String, Set<NativeAdListener<NativeAd>>> nativeListeners = new HashMap<>(0);
    /**
     * Interstitial listener sets, reached through getInterstitialListeners.
     */
    final Map<String, Set<InterstitialAdListener>> getBannerAdListenersUnused = new HashMap<>(0);
    /**
     * Rewarded video listener sets, reached through getRewardedVideoListeners.
     */
    final Map<String, Set<RewardedAdListener>> addBannerListener = new HashMap<>(0);
    /**
     * Rewarded interstitial listener sets, reached through getRewardedInterstitialListeners.
     */
    final Map<String, Set<RewardedInterstitialAdListener>> loadBannerInternal = new HashMap<>(0);
    /**
     * Banner listener sets. They are cleared only on close or load failure, so listeners keep
     * hearing later loads of the same id.
     */
    final Map<String, Set<BannerAdListener>> bannerListeners = new HashMap<>(0);
    /**
     * Holds the ids that have a cached replay in flight; schedulePendingTimeout adds them.
     * logAdLoaded removes an id and then skips the analytics event, so replaying a cached ad is
     * not counted as a second load.
     */
    private final Set<String> clearPendingFlag = Collections.synchronizedSet(new HashSet<>(0));
    /**
     * One expiry runnable per id. It drops the flag above after PENDING_TIMEOUT_MS if the replay
     * never reaches logAdLoaded.
     */
    private final Map<String, Runnable> pendingTimeouts = Collections.synchronizedMap(new HashMap<>(0));
    private final Map<String, AdLoadState> loadStates = new HashMap<>(0);
    /**
     * identityKey of interstitial objects already shown, added by markInterstitialShown and
     * removed on release. isInterstitialLoaded rejects any object in this set.
     */
    private final Set<String> shownInterstitialIds = new HashSet<>(0);
    /**
     * Same shown-set rule for rewarded video objects, checked by isRewardedVideoReady.
     */
    private final Set<String> shownRewardedVideoIds = new HashSet<>(0);
    /**
     * Same shown-set rule for rewarded interstitial objects, checked by
     * isRewardedInterstitialReady.
     */
    private final Set<String> shownRewardedInterstitialIds = new HashSet<>(0);
    /**
     * Rewarded interstitial load times, written by RewardedInterstitialCallbackImpl.onAdLoaded and
     * read by isRewardedInterstitialExpired.
     */
    final Map<String, Long> addNativeListenerAlt = new HashMap<>(0);
    /**
     * Rewarded video load times, written by RewardedVideoCallbackImpl.onAdLoaded and read by
     * isRewardedVideoExpired.
     */
    final Map<String, Long> getNativeView = new HashMap<>(0);
    private final NativeViewFactory<NativeView> nativeViewFactory;

    /**
     * Keyed by Utils.identityKey of the AdView, not by ad unit id. TRUE from
     * BannerCallbackImpl.onAdLoaded until BannerAttachListener sees the view attach or detach;
     * isBannerReady accepts only this window.
     */
    final Map<String, Boolean> bannerShown = new HashMap<>(0);
    /**
     * The current BannerAttachListener per id, so a later load can unregister the previous one
     * before adding its own.
     */
    final Map<String, View.OnAttachStateChangeListener> bannerAttachListeners = new HashMap<>(0);
    /**
     * Set from Utils.isDebuggable. It only decides whether showInterstitial logs a warning during
     * the cooldown; the cooldown applies either way.
     */
    private final boolean interstitialTimeoutActive;
    /**
     * elapsedRealtime of the last interstitial show, or of the host's resume after one; 0 before
     * the first show.
     */
    long lastInterstitialShowTime = 0;
    /**
     * How long a cached replay may keep its pending flag before clearPendingState drops it.
     */
    private static final long PENDING_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    public AdmobAdLoader(Application application, AdConfig adConfig, NativeViewFactory<NativeView> nativeViewFactory) {
        this.application = application;
        AdConfigProvider adIdCache = new AdConfigProvider(adConfig);
        adManager = new AdmobInitializationHandler(adIdCache);
        this.nativeViewFactory = nativeViewFactory;
        interstitialTimeoutActive = Utils.isDebuggable(application);
    }

    /**
     * A missing entry reads as 0 and is never expired; any other value expires CACHE_EXPIRY_MS
     * after it. The three checks below apply the same rule to their own time maps.
     */
    public boolean isInterstitialExpired(String adUnitId) {
        long loadTime = Utils.getOrDefault(interstitialLoadTimes, adUnitId, 0L);
        return loadTime > 0 && SystemClock.elapsedRealtime() >= loadTime + CACHE_EXPIRY_MS;
    }

    public boolean isRewardedInterstitialExpired(String adUnitId) {
        long loadTime = Utils.getOrDefault(addNativeListenerAlt, adUnitId, 0L);
        return loadTime > 0 && SystemClock.elapsedRealtime() >= loadTime + CACHE_EXPIRY_MS;
    }

    public boolean isRewardedVideoExpired(String adUnitId) {
        long loadTime = Utils.getOrDefault(getNativeView, adUnitId, 0L);
        return loadTime > 0 && SystemClock.elapsedRealtime() >= loadTime + CACHE_EXPIRY_MS;
    }

    public boolean isNativeExpired(String adUnitId) {
        long loadTime = Utils.getOrDefault(isNativeAvailable, adUnitId, 0L);
        return loadTime > 0 && SystemClock.elapsedRealtime() >= loadTime + CACHE_EXPIRY_MS;
    }

    /**
     * Always false, so the !isBannerSuppressed terms in the banner checks never exclude anything.
     */
    public boolean isBannerSuppressed(String adUnitId) {
        return false;
    }

    /**
     * True when either no view is stored, or adView.b() holds and the status is not a load
     * failure. In addition, a view entry must exist or the status must say loading. With no view
     * and no loading flag the result is false, so loadBanner starts a new request.
     */
    public boolean isBannerLoading(String adUnitId) {
        if (!adManager.isAvailable()) return false;

        AdView adView = bannerAds.get(adUnitId);
        boolean containsAdView = bannerAds.containsKey(adUnitId);
        return (adView == null || adView.b() && !getAdStatus(adUnitId).isLoadFailed())
                && (containsAdView || getAdStatus(adUnitId).isLoading())
                && !isBannerSuppressed(adUnitId);
    }

    /**
     * Requires a stored view that bannerShown marks and a loaded status. The mark is cleared once
     * the view attaches to a window, so a banner that has been attached once is no longer ready.
     */
    public boolean isBannerReady(String adUnitId) {
        if (!adManager.isAvailable()) return false;

        AdView bannerView = bannerAds.get(adUnitId);
        String bannerHash = Utils.identityKey(bannerView);
        return bannerView != null && Boolean.TRUE.equals(bannerShown.get(bannerHash)) && getAdStatus(adUnitId).isLoaded() && !isBannerSuppressed(adUnitId);
    }

    /**
     * Returns isNativeLoaded, which also evicts an expired ad as a side effect.
     */
    public boolean isNativeLoading(String adUnitId) {
        if (!adManager.isAvailable()) return false;

        return isNativeLoaded(adUnitId);
    }

    /**
     * True only while the stored value is the null placeholder that loadNative sets before its
     * request. loadNativeAd uses it as its in-flight check.
     */
    public boolean isNativeReady(String adUnitId) {
        if (!adManager.isAvailable()) return false;

        return nativeAds.containsKey(adUnitId) && nativeAds.get(adUnitId) == null;
    }

    /**
     * Requires a stored object not yet in the shown set, a loaded status and an age under
     * CACHE_EXPIRY_MS. The activity argument is not read.
     */
    @Override
    public boolean isRewardedInterstitialReady(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) return false;

        z6.a_2 rewardedAd = loadInterstitial.get(adUnitId);
        return rewardedAd != null && !shownRewardedInterstitialIds.contains(Utils.identityKey(rewardedAd))
                && getAdStatus(adUnitId).isLoaded() && !isRewardedInterstitialExpired(adUnitId);
    }

    /**
     * In flight when the stored value is still null and either the key exists or the status says
     * loading, unless the recorded load time has expired.
     */
    @Override
    public boolean isRewardedInterstitialLoading(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) return false;

        z6.a_2 rewardedAd = loadInterstitial.get(adUnitId);
        boolean containsAd = loadInterstitial.containsKey(adUnitId);
        return rewardedAd == null && (containsAd || getAdStatus(adUnitId).isLoading())
                && !isRewardedInterstitialExpired(adUnitId);
    }

    /**
     * Same readiness rule as isRewardedInterstitialReady, applied to isLoadCacheValid and
     * shownRewardedVideoIds.
     */
    @Override
    public boolean isRewardedVideoReady(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) return false;

        y6.b_2 rewardedVideoAd = isLoadCacheValid.get(adUnitId);
        return rewardedVideoAd != null && !shownRewardedVideoIds.contains(Utils.identityKey(rewardedVideoAd))
                && getAdStatus(adUnitId).isLoaded() && !isRewardedVideoExpired(adUnitId);
    }

    /**
     * Same in-flight rule as isRewardedInterstitialLoading, applied to isLoadCacheValid.
     */
    @Override
    public boolean isRewardedVideoLoading(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) return false;

        y6.b_2 rewardedVideoAd = isLoadCacheValid.get(adUnitId);
        boolean containsAd = isLoadCacheValid.containsKey(adUnitId);
        return rewardedVideoAd == null && (containsAd || getAdStatus(adUnitId).isLoading())
                && !isRewardedVideoExpired(adUnitId);
    }

    /**
     * The readiness test for interstitials, with the same rule as the rewarded checks;
     * showInterstitial requires it.
     */
    @Override
    public boolean isInterstitialLoaded(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) return false;

        r6.a_2 interstitialAd = interstitialAds.get(adUnitId);
        return interstitialAd != null && !shownInterstitialIds.contains(Utils.identityKey(interstitialAd))
                && getAdStatus(adUnitId).isLoaded() && !isInterstitialExpired(adUnitId);
    }

    /**
     * This is the in-flight test for interstitials: a null value is present, or the status says
     * loading. loadInterstitialAd uses it to avoid a duplicate request.
     */
    public boolean isInterstitialReady(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) return false;

        r6.a_2 ad = interstitialAds.get(adUnitId);
        boolean containsAd = interstitialAds.containsKey(adUnitId);
        return ad == null && (containsAd || getAdStatus(adUnitId).isLoading()) && !isInterstitialExpired(adUnitId);
    }

    /**
     * True for LOAD_TIMEOUT_MS after lastInterstitialShowTime. A show at 50,000 ms keeps it true
     * through 56,000 ms.
     */
    @Override
    public boolean isInterstitialTimeoutActive() {
        return lastInterstitialShowTime + LOAD_TIMEOUT_MS >= SystemClock.elapsedRealtime();
    }

    /**
     * When cancelPendingTimeout finds a pending flag, both the loaded mark and the ad_loaded event
     * are skipped. That happens when a cached ad is replayed through scheduleDispatchWithDelay; a
     * fresh load has no flag and is recorded.
     */
    public void logAdLoaded(String adType, String adUnitId) {
        if (!cancelPendingTimeout(adUnitId)) {
            getAdStatus(adUnitId).markLoaded();
            Analytics.event(application, "ad_loaded")
                    .param("ad_type", adType)
                    .param("ad_id", adUnitId)
                    .send();
        }
    }

    public void logAdRequest(String adType, String adUnitId) {
        Analytics.event(application, "ad_request")
                .param("ad_type", adType)
                .param("ad_id", adUnitId)
                .send();
    }

    // No-op hook invoked before an interstitial is shown.
    public void onBeforeShowInterstitial(Context context) {
    }

    // No-op hook invoked before a rewarded video is shown.
    public void onBeforeShowRewardedVideo(Context context) {
    }

    /**
     * Timeout path of schedulePendingTimeout. It drops the flag and the runnable without
     * cancelling anything, because the runnable itself is what is running.
     */
    private void clearPendingState(String adId){
        clearPendingFlag.remove(adId);
        pendingTimeouts.remove(adId);
    }

    /**
     * Returns whether a pending flag existed. It also cancels the posted expiry, so the expiry
     * cannot fire after the replay has completed.
     */
    private boolean cancelPendingTimeout(String id) {
        boolean removed = clearPendingFlag.remove(id);
        Runnable pending = pendingTimeouts.remove(id);
        if (pending != null) {
            Utils.cancelPosted(pending);
        }
        return removed;
    }

    /**
     * Runs on the executor thread. The hook runs there; the show itself is moved to the main
     * thread.
     */
    private void dispatchRewardedVideoLoad(CoreActivity host, String id, RewardedAdCallback callback,
                                           y6.b_2 ad) {
        onBeforeShowRewardedVideo(host);
        Utils.runOnMainThread(() -> loadRewardedVideoInternal(id, ad, callback, host));
    }

    /**
     * Hands the callback's fullScreenContentCallback and rewardListener to the object, then
     * registers RewardedVideoLifecycleCallback so the host's next resume can report the dismissal.
     * An exception is swallowed, and the 3000 ms fallback in showRewardedVideo then answers
     * listeners.
     */
    private void loadRewardedVideoInternal(String id, y6.b_2 ad, RewardedAdCallback callback, CoreActivity host) {
        try {
            logView("rewarded", id);
            ad.c(callback.fullScreenContentCallback);
            ad.d(host, callback.rewardListener);
            host.addLifecycleCallbacks(new RewardedVideoLifecycleCallback(this, id));
        } catch (Exception ignored) {
        }
    }

    /**
     * Same split as dispatchRewardedVideoLoad: the hook runs on the executor thread and the show
     * on the main thread.
     */
    private void dispatchInterstitialLoad(CoreActivity host, String id, r6.a_2 ad) {
        onBeforeShowInterstitial(host);
        Utils.runOnMainThread(() -> loadInterstitialInternal(id, ad, host));
    }

    /**
     * forScroll picks the test: true requires isBannerReady, false accepts isBannerLoading. The
     * returned view is detached from any parent so the caller can add it.
     */
    public ViewGroup getBannerView(BannerAdType bannerType, String adUnit, boolean forScroll) {
        if (!adManager.isAvailable()) return null;

        if (forScroll) {
            return isBannerReady(adUnit) ? detachFromParent(bannerAds.get(adUnit)) : null;
        } else {
            return isBannerLoading(adUnit) ? detachFromParent(bannerAds.get(adUnit)) : null;
        }
    }


    /**
     * Queues itself until adManager is available. A ready or loading banner is reused rather than
     * reloaded. Otherwise the view is created or reused, detached, configured after
     * initialization, and its status reset to loading.
     */
    @Override
    public void loadBanner(Context ctx, String adUnit, BannerAdType adType, int scale, boolean forScroll, BannerAdListener listener) {
        if (!adManager.isAvailable()) {
            adManager.runAfterInitialization(() -> loadBanner(ctx, adUnit, adType, scale, forScroll, listener));
            return;
        }

        boolean alreadyShown = isBannerReady(adUnit);
        boolean alreadyLoading = isBannerLoading(adUnit);

        // A null context also ends here. In that case only a ready or loading banner is handled;
        // no view is created.
        if (ctx == null || alreadyShown || alreadyLoading) {
            if (alreadyShown) {
                if (listener != null) {
                    getBannerListeners(adUnit).add(listener);
                }
                if (bannerAds.get(adUnit) != null) {
                    // Replays onAdLoaded for the cached banner with no delay. The pending flag
                    // makes logAdLoaded skip counting it again.
                    scheduleDispatchWithDelay(adUnit, false, () -> dispatchBannerLoaded(adUnit));
                }
            } else if (alreadyLoading) {
                // A loading state with no stored view cannot complete, so the state is reset and
                // the load retried.
                if (bannerAds.get(adUnit) == null) {
                    Log.w("ExampleAdLoader", "Banner is supposed to be loading, but is not. Requesting again with ID: " + adUnit);
                    getAdStatus(adUnit).resetLoadState();
                    // The retry is wrapped in CallGuard under the key "loadBanner" and returns
                    // while that key reports running, so a retry inside a retry stops here instead
                    // of recursing.
                    if (CallGuard.isRunning("loadBanner")) return;
                    CallGuard.start("loadBanner", 1);
                    loadBanner(ctx, adUnit, adType, scale, forScroll, listener);
                    CallGuard.finish("loadBanner");
                } else {
                    Log.i("ExampleAdLoader", "Banner is loading with given ID: " + adUnit);
                    if (listener != null) {
                        getBannerListeners(adUnit).add(listener);
                    }
                }
            }
            return;
        }

        // Looked up before the view so that every load of this id uses the same callback.
        BannerAdCallback adListener = getBannerCallbackBanner(adUnit);

        // createBannerView runs only when no view is stored for this id. It throws for
        // MEDIUM_RECTANGLE combined with forScroll.
        AdView adView = Utils.getOrPut(bannerAds, adUnit, () -> createBannerView(ctx, adUnit, adType, scale, forScroll));
        detachFromParent(adView);

        // Captured before queueing: configureBanner repeats the load log only when the loader was
        // not yet initialized at this point.
        boolean initialized = adManager.isInitialized();
        adManager.runAfterInitialization(() -> configureBanner(adUnit, initialized, adView, adListener));
        bannerAds.put(adUnit, adView);

        // requestedForView is cleared here, so a flag set by getOrLoadBanner survives only when
        // this method returned early above.
        getAdStatus(adUnit).resetLoadState().setLoading(true).setRequestedForView(false);
        logLoadRequest("banner", adUnit);
        if (listener != null) {
            getBannerListeners(adUnit).add(listener);
        }
    }

    /**
     * With autoShow false, a ready or loading object is reused: the listener joins the set and a
     * ready object is replayed after 1000 ms. With autoShow true the reuse is skipped, though
     * configureRewardedInterstitial still does nothing when an object is ready.
     */
    @Override
    public void loadRewardedInterstitial(Activity ac, String adUnitId, RewardedInterstitialAdListener callback, boolean autoShow) {
        if (!adManager.isAvailable()) {
            adManager.runAfterInitialization(() -> loadRewardedInterstitial(ac, adUnitId, callback, autoShow));
            return;
        }

        if (!autoShow && (isRewardedInterstitialReady(ac, adUnitId) || isRewardedInterstitialLoading(ac, adUnitId))) {
            if (callback != null) {
                getRewardedInterstitialListeners(adUnitId).add(callback);
            }
            if (isRewardedInterstitialReady(ac, adUnitId)) {
                Log.i("ExampleAdLoader", "Rewarded interstitial with ID " + adUnitId + " already loaded, dispatching...");
                z6.a_2 cached = loadInterstitial.get(adUnitId);
                if (cached != null) {
                    scheduleDispatchSuccess(adUnitId, () -> addRewardedInterstitialListener(adUnitId, cached));
                }
            }
            return;
        }

        // Passed as autoShowOnLoad, so the configure step repeats the load log only when
        // initialization was pending here.
        boolean initialized = adManager.isInitialized();
        adManager.runAfterInitialization(() -> configureRewardedInterstitial(ac, adUnitId, initialized));
        getAdStatus(adUnitId).resetLoadState().setLoading(true);
        logLoadRequest("rewarded interstitial", adUnitId);
        if (callback != null) {
            getRewardedInterstitialListeners(adUnitId).add(callback);
        }
    }

    /**
     * Does nothing unless isRewardedVideoReady. Before adManager is available, it drops the id's
     * listeners instead.
     */
    @Override
    public void showRewardedVideo(CoreActivity f1Host, String id) {
        if (!adManager.isAvailable()) {
            getRewardedVideoListeners(id).clear();
            return;
        }
        if (isRewardedVideoReady(f1Host, id)) {
            y6.b_2 rewardedVideo = isLoadCacheValid.get(id);
            RewardedAdCallback callback = getRewardedVideoCallback(id);
            Set<RewardedAdListener> listeners = getRewardedVideoListeners(id);
            // Premium users and missing objects get a simulated completion: each listener hears
            // shown, reward and closed, and the object is released without being shown.
            if (rewardedVideo == null || callback == null || PurchaseManager.isPremium()) {
                Utils.forEach(listeners, AdmobAdLoader::setupRewardedVideoAdListener);
                releaseRewardedVideo(rewardedVideo);
                return;
            }
            // An inactive host makes listeners hear shown and closed with no reward; the object
            // stays cached.
            if (f1Host == null || !f1Host.isActive()) {
                Utils.forEach(listeners, AdmobAdLoader::releaseRewardedVideoInstance);
                return;
            }

            // The fallback below relies on setShowRequested(true) here and on setShown(true) from
            // RewardedVideoCallbackImpl.onAdShown.
            executor.execute(() -> dispatchRewardedVideoLoad(f1Host, id, callback, rewardedVideo));
            getAdStatus(id).setShowRequested(true);

            // Only the 5000 ms flag reset is posted on this handler, so
            // showRewardedVideoAndRelease can cancel it with removeCallbacksAndMessages. The 3000
            // ms fallback goes through Utils.runOnMainDelayed instead.
            Handler timeoutHandler = new Handler(Looper.getMainLooper());
            Utils.runOnMainDelayed(3000, () -> showRewardedVideoAndRelease(id, timeoutHandler, rewardedVideo));
            // Clears showRequested 5000 ms after the request, unless the fallback has already run
            // and removed this post.
            timeoutHandler.postDelayed(() -> clearRewardedFlag(id), 5000);
        }
    }

    /**
     * Works like showRewardedVideo, with a 2000 ms fallback and a cooldown. Within LOAD_TIMEOUT_MS
     * of the last show, or with an inactive host, listeners are answered without a show.
     */
    @Override
    public void showInterstitial(CoreActivity f1Host, String id) {
        if (!adManager.isAvailable()) {
            getInterstitialListeners(id).clear();
            return;
        }
        if (isInterstitialLoaded(f1Host, id)) {
            r6.a_2 interstitialAd = interstitialAds.get(id);
            Set<InterstitialAdListener> listeners = getInterstitialListeners(id);
            // Example: with the last show at 50,000 ms and now at 55,000 ms, 56,000 > 55,000, so
            // the ad is held back.
            boolean timeoutActive = lastInterstitialShowTime + LOAD_TIMEOUT_MS > SystemClock.elapsedRealtime();
            if (interstitialTimeoutActive && timeoutActive) {
                Log.w("ExampleAdLoader", "Interstitial timeout is active, will not show the ad.");
            }
            if (interstitialAd != null && !PurchaseManager.isPremium()) {
                // Listeners receive onAdShown now and, on a later main-thread post, onAdShown and
                // onAdClosed from notifyNativeLoadFailed. The object stays cached for a later
                // call.
                if (timeoutActive || f1Host == null || !f1Host.isActive()) {
                    Utils.forEach(listeners, AdmobAdLoader::destroyBannerNowAlt);
                    return;
                }
                executor.execute(() -> dispatchInterstitialLoad(f1Host, id, interstitialAd));
                getAdStatus(id).setShowRequested(true);

                Handler timeoutHandler = new Handler(Looper.getMainLooper());
                Utils.runOnMainDelayed(2000, () -> showInterstitialAndRelease(id, timeoutHandler, interstitialAd));
                timeoutHandler.postDelayed(() -> clearInterstitialFlag(id), 5000);
            } else {
                // Premium or missing object: listeners get the same shown and closed replies, and
                // the object is released.
                Utils.forEach(listeners, AdmobAdLoader::destroyBannerNow);
                releaseInterstitial(interstitialAd);
            }
        }
    }

    private void clearRewardedFlag(String id) {
        getAdStatus(id).setShowRequested(false);
    }

    private void clearInterstitialFlag(String id) {
        getAdStatus(id).setShowRequested(false);
    }

    /**
     * A null callback clears listeners: with an id, that id's set; with a null id as well, every
     * native set.
     */
    @Override
    public void addNativeAdListener(String adUnitId, NativeAdListener<NativeAd> callback) {
        if (callback != null) {
            getNativeListeners(adUnitId).add(callback);
        } else if (adUnitId != null) {
            getNativeListeners(adUnitId).clear();
        } else {
            nativeListeners.clear();
        }
    }

    /**
     * Same null handling as addNativeAdListener, applied to the rewarded video sets.
     */
    @Override
    public void addRewardedVideoListener(String adUnitId, RewardedAdListener callback) {
        if (callback != null) {
            getRewardedVideoListeners(adUnitId).add(callback);
        } else if (adUnitId != null) {
            getRewardedVideoListeners(adUnitId).clear();
        } else {
            addBannerListener.clear();
        }
    }

    @Override
    public void loadNativeAd(Context context, String adUnitId, NativeAdListener<NativeAd> listener) {
        if (!adManager.isAvailable()) {
            adManager.runAfterInitialization(() -> loadNativeAd(context, adUnitId, listener));
            return;
        }

        // Loaded means a non-null, unexpired ad; the in-flight check is isNativeReady's null
        // placeholder.
        boolean nativeLoaded = isNativeLoaded(adUnitId);
        boolean nativeLoading = isNativeReady(adUnitId);
        if (context == null || nativeLoaded || nativeLoading) {
            if (nativeLoaded) {
                if (listener != null) {
                    getNativeListeners(adUnitId).add(listener);
                }
                // The cached ad is taken out and replayed at once to
                // NativeAdCallbackImpl.onAdLoaded. That callback stores it again with a new load
                // time, then notifies and clears the listeners.
                NativeAd nativeAd = nativeAds.remove(adUnitId);
                if (nativeAd != null) {
                    scheduleDispatchWithDelay(adUnitId, false, () -> setNativeAdCallbackValue(adUnitId, nativeAd));
                }
            } else if (nativeLoading) {
                Log.i("ExampleAdLoader", "Native ad is loading with given ID: " + adUnitId);
                if (listener != null) getNativeListeners(adUnitId).add(listener);
            }
            return;
        }

        NativeAdCallback nativeCb = getNativeCallback(adUnitId);

        // Same captured-initialization flag as loadBanner, passed on to loadNative.
        boolean initialized = adManager.isInitialized();
        adManager.runAfterInitialization(() -> loadNative(adUnitId, initialized, context, nativeCb));
        getAdStatus(adUnitId).resetLoadState().setLoading(true);
        logLoadRequest("native", adUnitId);
        if (listener != null) {
            getNativeListeners(adUnitId).add(listener);
        }
    }

    /**
     * Expired ads are evicted here, so callers that only query still drop them.
     */
    @Override
    public boolean isNativeLoaded(String adUnitId) {
        if (isNativeExpired(adUnitId)) {
            nativeAds.remove(adUnitId);
            isNativeAvailable.remove(adUnitId);
            return false;
        }
        return nativeAds.containsKey(adUnitId) && nativeAds.get(adUnitId) != null;
    }

    /**
     * Hands each ad out once: both map entries are removed before the view is built, so a second
     * call for the same id returns empty until another load. A null placeholder also returns
     * empty.
     */
    @Override
    public OptionalValue<Pair<NativeAdViewHolder<NativeView>, NativeView>> getNativeAdView(Context context, String adUnitId) {
        if (!adManager.isAvailable()) return OptionalValue.empty();

        NativeAd nativeAd = nativeAds.get(adUnitId);
        if (nativeAd != null) {
            nativeAds.remove(adUnitId);
            isNativeAvailable.remove(adUnitId);
            // The factory builds the holder. AdmobNativeViewBinder binds the ad into it, and the
            // bind result is the second element of the pair.
            NativeAdViewHolder<NativeView> nativeView = nativeViewFactory.create(context);
            return OptionalValue.ofNullable(Pair.create(nativeView, createNativeViewAdapter().bind(this,
                    nativeView, adUnitId, nativeAd)));
        }
        Log.i("ExampleAdLoader", "No ads found with the ID queried. Returning a null optional. ID: " + adUnitId);
        return OptionalValue.empty();
    }

    /**
     * Returns a new binder on each call; getNativeAdView calls it once per view.
     */
    public NativeAdBinder<NativeView, NativeAdViewHolder<NativeView>, NativeAd> createNativeViewAdapter() {
        return new AdmobNativeViewBinder<>();
    }

    /**
     * Same null handling as addNativeAdListener, applied to the interstitial sets.
     */
    @Override
    public void addInterstitialListener(String adUnitId, InterstitialAdListener listener) {
       if(listener!=null) {
            getInterstitialListeners(adUnitId).add(listener);
        } else if(adUnitId!=null){
            getInterstitialListeners(adUnitId).clear();
        } else {
            getBannerAdListenersUnused.clear();
        }
    }

    /**
     * Always asks getBannerView for a ready banner, whatever forScroll is; forScroll only affects
     * a newly created view's size.
     */
    @Override
    public AdView getOrLoadBanner(Context ctx, String adUnit, BannerAdType adType, int scale, boolean forScroll) {
        if (!adManager.isAvailable()) return null;

        // Attempt to fetch the banner view, if we already have one.
        AdView bannerView = (AdView) getBannerView(adType, adUnit, true);
        if (bannerView != null) {
            return detachFromParent(bannerView);
        } else {
            // Marks the coming banner as requested for a view; see loadBanner for when this flag
            // survives.
            getAdStatus(adUnit).setRequestedForView(true);
            loadBanner(ctx, adUnit, adType, scale, forScroll, null);
            // Returns the view loadBanner just stored, which has not loaded yet, or whatever is
            // stored if loadBanner returned early.
            return bannerAds.get(adUnit);
        }
    }

    @Override
    public Application getApplication() {
        return application;
    }

    /**
     * Clears the shown mark, then finds the object's id by value lookup. destroyAndRemoveOnDetach
     * takes that id as the key.
     */
    final void releaseRewardedVideo(y6.b_2 ad) {
        if (ad != null) {
            shownRewardedVideoIds.remove(Utils.identityKey(ad));
            String adUnitId = Utils.findKey(isLoadCacheValid, ad);
            destroyAndRemoveOnDetach(isLoadCacheValid, adUnitId);
        }
    }

    /**
     * Simulated full completion, used when the premium check or a missing object skips the real
     * show.
     */
    private static void setupRewardedVideoAdListener(RewardedAdListener listener) {
        listener.onAdShown();
        listener.onUserEarnedReward(new DefaultRewardItem());
        listener.onAdClosed();
    }

    /**
     * Simulated show without a reward, used for an inactive host.
     */
    private static void releaseRewardedVideoInstance(RewardedAdListener listener) {
        listener.onAdShown();
        listener.onAdClosed();
    }

    /**
     * Same release steps as releaseRewardedVideo, applied to interstitial objects.
     */
    final void releaseInterstitial(r6.a_2 ad) {
        if (ad != null) {
            shownInterstitialIds.remove(Utils.identityKey(ad));
            String adUnitId = Utils.findKey(interstitialAds, ad);
            destroyAndRemoveOnDetach(interstitialAds, adUnitId);
        }
    }

    /**
     * Same release steps as releaseRewardedVideo, applied to rewarded interstitial objects.
     */
    final void releaseRewardedInterstitial(z6.a_2 ad) {
        if (ad != null) {
            shownRewardedInterstitialIds.remove(Utils.identityKey(ad));
            String adUnitId = Utils.findKey(loadInterstitial, ad);
            destroyAndRemoveOnDetach(loadInterstitial, adUnitId);
        }
    }

    /**
     * Removes key adObject from map and destroys the removed value once it is out of use.
     * Activities are destroyed when they are destroyed, attached views when they detach, and
     * anything else right away. A null key or missing entry does nothing. Every path ends in
     * destroyAdObjectDelayed.
     */
    final void destroyAndRemoveOnDetach(Map<?, ?> map, Object adObject) {
        if (adObject == null) return;

        Object object = map.remove(adObject);
        if (object == null) {
            return;
        }

        Runnable destroyObject = () -> destroyAdObjectDelayed(object);

        if (object instanceof Activity) {
            Activity activity = (Activity) object;
            // For f.d_2 activities, the code reads the state of the Lifecycle returned by b().
            // DESTROYED runs the destroy now; otherwise the destroy runs from the observer's f
            // callback.
            if (activity instanceof f.d_2) {
                Lifecycle hostLifecycle = ((f.d_2) activity).b();
                if (hostLifecycle.b() == Lifecycle.State.DESTROYED) {
                    destroyObject.run();
                } else {
                    hostLifecycle.a(new DefaultLifecycleObserver() {
                        @Override
                        public void f(LifecycleOwner source) {
                            destroyObject.run();
                        }
                    });
                }

            } else {
                // A finishing or destroyed activity is handled at once. Otherwise application-wide
                // callbacks watch for this exact activity.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    destroyObject.run();
                } else {
                    Application application = activity.getApplication();
                    ValueHolder<Runnable> unregisterActivityCallbacks = new ValueHolder<>();
                    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // Compares by reference, so only the removed activity triggers it. The
                            // pending unregister moves from its delayed slot to an immediate post.
                            if (object == activity) {
                                Runnable unregisterCallbacks = unregisterActivityCallbacks.getOrDefault(null);
                                if (unregisterCallbacks != null) {
                                    Utils.cancelOnMain(unregisterCallbacks);
                                    Utils.postOnMain(unregisterCallbacks);
                                }
                                destroyObject.run();
                            }
                        }
                    };

                    // Unregisters the callbacks. If that throws, it reposts itself; on the fourth
                    // failure (workCount 4 > 3) it stops and clears the holder.
                    Runnable unregisterActivityCallbacksRunnable = new Runnable() {
                        private int workCount = 0;

                        @Override
                        public void run() {
                            try {
                                application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                                unregisterActivityCallbacks.clear();
                                workCount = 0;
                            } catch (Exception ignored) {
                                if (++workCount > 3) {
                                    unregisterActivityCallbacks.clear();
                                } else {
                                    Utils.postOnMain(this);
                                }
                            }
                        }
                    };
                    unregisterActivityCallbacks.set(unregisterActivityCallbacksRunnable);
                    // The callbacks are unregistered 1000 ms after registration, whether or not
                    // the activity was destroyed in that time.
                    Utils.runOnMainDelayed(1000, unregisterActivityCallbacksRunnable);
                    application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                }
            }
        } else if (object instanceof View) {
            View view = (View) object;
            // When ViewCompat.U(view) is true, the destroy waits for the view's detach. The
            // removeView below causes that detach when the parent is a ViewGroup. Otherwise the
            // destroy runs at once.
            if (ViewCompat.U(view)) {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Removes itself first, so a later reattach and detach cannot run the
                        // destroy a second time.
                        v.removeOnAttachStateChangeListener(this);
                        destroyObject.run();
                    }
                });

                if (view.getParent() instanceof ViewGroup) {
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                destroyObject.run();
            }
        } else {
            // Ad objects that are neither views nor activities end up here.
            destroyObject.run();
        }
    }

    /**
     * Every destroy path waits another 2000 ms before destroyAdObject runs.
     */
    private void destroyAdObjectDelayed(Object object) {
        Utils.postDelayed(2000L, () -> destroyAdObject(object));
    }

    private void destroyAdObject(Object object) {
        destroyRecursively(object, null, new HashSet<>());
    }

    private void destroyRecursively(Object object, Context context, Set<Integer> visited) {
    }

    private static void notifyNativeLoadFailed(InterstitialAdListener listener) {
        listener.onAdShown();
        listener.onAdClosed();
    }

    private j6.e_2 getAdConfiguration() {
        return adManager.getAdRequest();
    }

    /**
     * ViewUtils.forEachView passes views to the collector, which keeps overwriting the holder. The
     * result is the last RecyclerView visited, or null.
     */
    final RecyclerView findRecyclerView(View view) {
        ValueHolder<RecyclerView> targetHolder = new ValueHolder<>();

        ViewUtils.forEachView(view, findView -> collectRecyclerView(targetHolder, findView));

        return targetHolder.get();
    }

    private static void collectRecyclerView(ValueHolder<RecyclerView> holder, View view) {
        if (view instanceof RecyclerView) {
            holder.set((RecyclerView) view);
        }
    }

    /**
     * Replays a cached load through the per-id callback as if it were fresh; the two methods below
     * do the same for interstitials and banners.
     */
    private void setNativeAdCallbackValue(String adUnitId, NativeAd nativeAd) {
        NativeAdCallback callback = getNativeCallback(adUnitId);
        callback.onAdLoaded(nativeAd);
    }

    private void dispatchInterstitialLoaded(String adUnitId, r6.a_2 interstitialAd) {
        InterstitialAdCallback callback = getInterstitialCallback(adUnitId);
        callback.onAdLoaded(interstitialAd);
    }

    private void dispatchBannerLoaded(String adUnitId) {
        BannerAdCallback callback = getBannerCallbackBanner(adUnitId);
        callback.onAdLoaded();
    }

    /**
     * Runs after initialization. It skips when a valid object is already loaded. Otherwise the old
     * object is released, the request is sent with the per-id callback's loadCallback, and a null
     * entry marks it in flight.
     */
    private void configureInterstitial(Activity activity, String adUnitId, boolean autoShowOnLoad) {
        if (!isInterstitialLoaded(activity, adUnitId)) {
            if (!autoShowOnLoad) {
                logLoadRequest("interstitial", adUnitId);
            }

            // Releasing first keeps the old object's shown mark and map entry from surviving into
            // the new load.
            releaseInterstitial(interstitialAds.get(adUnitId));

            InterstitialAdCallback callback = getInterstitialCallback(adUnitId);
            r6.a_2.c(activity.getApplication(), adUnitId, getAdConfiguration(), callback.loadCallback);
            // isInterstitialReady reads this null entry as in flight; the callback's onAdLoaded
            // replaces it.
            interstitialAds.put(adUnitId, null);
            logAdRequest("interstitial", adUnitId);
        }
    }

    private void setRewardedVideoCallbackValue(String adUnitId, y6.b_2 rewardedVideoAd) {
        RewardedAdCallback callback = getRewardedVideoCallback(adUnitId);
        callback.onAdLoaded(rewardedVideoAd);
    }

    /**
     * Same steps as configureInterstitial, using isLoadCacheValid and the rewarded video callback.
     */
    private void configureRewardedVideo(Activity activity, String adUnitId, boolean autoShowOnLoad) {
        if (!isRewardedVideoReady(activity, adUnitId)) {
            if (!autoShowOnLoad) {
                logLoadRequest("rewarded video", adUnitId);
            }

            releaseRewardedVideo(isLoadCacheValid.get(adUnitId));

            RewardedAdCallback callback = getRewardedVideoCallback(adUnitId);
            y6.b_2.b(activity.getApplication(), adUnitId, getAdConfiguration(), callback.loadCallback);
            isLoadCacheValid.put(adUnitId, null);
            logAdRequest("rewarded", adUnitId);
        }
    }

    private void addRewardedInterstitialListener(String adUnitId, z6.a_2 rewardedInterstitialAd) {
        RewardedInterstitialAdCallback callback = getRewardedInterstitialCallback(adUnitId);
        callback.onAdLoaded(rewardedInterstitialAd);
    }

    /**
     * Same steps as configureInterstitial, using loadInterstitial and the rewarded interstitial
     * callback.
     */
    private void configureRewardedInterstitial(Activity activity, String adUnitId, boolean autoShowOnLoad) {
        if (!isRewardedInterstitialReady(activity, adUnitId)) {
            if (!autoShowOnLoad) {
                logLoadRequest("rewarded interstitial", adUnitId);
            }

            releaseRewardedInterstitial(loadInterstitial.get(adUnitId));

            RewardedInterstitialAdCallback callback = getRewardedInterstitialCallback(adUnitId);
            z6.a_2.b(activity.getApplication(), adUnitId, getAdConfiguration(), callback.loadCallback);
            loadInterstitial.put(adUnitId, null);
            logAdRequest("rewarded_interstitial", adUnitId);
        }
    }

    /**
     * Called from InterstitialCallbackImpl.onAdShown. The mark makes isInterstitialLoaded false
     * for this object until it is released.
     */
    final void markInterstitialShown(r6.a_2 interstitialAd) {
        if (interstitialAd != null) {
            shownInterstitialIds.add(Utils.identityKey(interstitialAd));
        }
    }

    final void markRewardedVideoShown(y6.b_2 rewardedVideoAd) {
        if (rewardedVideoAd != null) {
            shownRewardedVideoIds.add(Utils.identityKey(rewardedVideoAd));
        }
    }

    final void markRewardedInterstitialShown(z6.a_2 rewardedInterstitialAd) {
        if (rewardedInterstitialAd != null) {
            shownRewardedInterstitialIds.add(Utils.identityKey(rewardedInterstitialAd));
        }
    }

    /**
     * Same replies as setupRewardedVideoAdListener, used by the 3000 ms show fallback.
     */
    private static void grantRewardAndClose(RewardedAdListener listener) {
        listener.onAdShown();
        listener.onUserEarnedReward(new DefaultRewardItem());
        listener.onAdClosed();
    }

    /**
     * Answers interstitial listeners without a show: onAdShown now, then notifyNativeLoadFailed on
     * a main-thread post sends onAdShown and onAdClosed.
     */
    private static void destroyBannerNow(InterstitialAdListener listener) {
        listener.onAdShown();
        Utils.postOnMain(() -> notifyNativeLoadFailed(listener));
    }

    /**
     * Same as destroyBannerNow; used for the cooldown and inactive-host case.
     */
    private static void destroyBannerNowAlt(InterstitialAdListener listener) {
        listener.onAdShown();
        Utils.postOnMain(() -> notifyNativeLoadFailed(listener));
    }

    /**
     * Shortens the delay by the state's elapsed time. With getElapsedTime() at 300 ms, the action
     * runs after 700 ms.
     */
    final void scheduleDispatchFail(String adUnitId, Runnable action) {
        long timePassed = getAdStatus(adUnitId).getElapsedTime();
        long timeErrorFail = 1000L - timePassed;

        Utils.runOnMainDelayed(timeErrorFail, action);
    }

    private void scheduleDispatchSuccess(String adUnitId, Runnable action) {
        scheduleDispatchWithDelay(adUnitId, true, action);
    }

    /**
     * Arms the pending flag before posting, so the replayed onAdLoaded reaches logAdLoaded with
     * the flag set. okDispatch true waits 1000 ms; false posts with no delay.
     */
    private void scheduleDispatchWithDelay(String adUnitId, boolean okDispatch, Runnable action) {
        schedulePendingTimeout(adUnitId);
        long timeSuccessOk = okDispatch ? 1000L : 0L;

        Utils.runOnMainDelayed(timeSuccessOk, action);
    }

    /**
     * Reuses one expiry runnable per id and reschedules it, so each replay moves the expiry to
     * PENDING_TIMEOUT_MS after the latest one.
     */
    private void schedulePendingTimeout(String adUnitId) {
        clearPendingFlag.add(adUnitId);

        Runnable pendingTimeout = Utils.getOrPut(pendingTimeouts, adUnitId, () -> createDispatchFailureRunnable(adUnitId));

        Utils.cancelPosted(pendingTimeout);
        Utils.postDelayed(PENDING_TIMEOUT_MS, pendingTimeout);
    }

    /**
     * Runs on the main thread. The cooldown starts as soon as the show call returns, and
     * InterstitialLifecycleCallback restarts it when the host resumes. An exception is printed,
     * and the 2000 ms fallback then answers listeners.
     */
    private void loadInterstitialInternal(String adUnitId, r6.a_2 interstitialAd, CoreActivity host) {
        try {
            logView("interstitial", adUnitId);
            interstitialAd.d(getInterstitialCallback(adUnitId).fullScreenContentCallback);
            interstitialAd.f(host);
            lastInterstitialShowTime = SystemClock.elapsedRealtime();
            host.addLifecycleCallbacks(new InterstitialLifecycleCallback(this, adUnitId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The check here is isNativeLoading, which returns isNativeLoaded: a loaded ad blocks a new
     * request, while the null placeholder does not.
     */
    private void loadNative(String id, boolean autoShowAd, Context context, NativeAdCallback nativeCallback) {
        if (!isNativeLoading(id)) {
            if (!autoShowAd) {
                logLoadRequest("native", id);
            }

            // The placeholder is set before the background request, so isNativeReady reports the
            // request as in flight at once.
            nativeAds.put(id, null);
            runOnBackground("loadNative", () -> requestNativeAd(context, id, nativeCallback));
        }
    }

    /**
     * Builds the request with the callback's nativeAdLoadedListener and adListener plus
     * adConfiguration, then passes getAdConfiguration() to the built object.
     */
    private void requestNativeAd(Context context, String adUnitId, NativeAdCallback nativeCallback) {
        new j6.d_2.a_2(context, adUnitId)
                .c(nativeCallback.nativeAdLoadedListener)
                .e(nativeCallback.adListener)
                .g(adConfiguration)
                .a()
                .a(getAdConfiguration());
        logAdRequest("native", adUnitId);
    }

    /**
     * Uses map.get, so unlike the get…Listeners helpers it never creates a set.
     */
    private <T> void forEachListener(Map<String, Set<T>> map, String id, Utils.Consumer<T> action) {
        Utils.forEach(map.get(id), action);
    }

    /**
     * Creates the set on first use, so callers may add to or clear the result directly.
     */
    final Set<InterstitialAdListener> getInterstitialListeners(String adUnitId) {
        return Utils.getOrPut(getBannerAdListenersUnused, adUnitId, () -> new HashSet<>());
    }

    final Set<NativeAdListener<NativeAd>> getNativeListeners(String adUnitId) {
        return Utils.getOrPut(nativeListeners, adUnitId, () -> new HashSet<>());
    }

    final Set<RewardedAdListener> getRewardedVideoListeners(String adUnitId) {
        return Utils.getOrPut(addBannerListener, adUnitId, () -> new HashSet<>());
    }

    final Set<RewardedInterstitialAdListener> getRewardedInterstitialListeners(String adUnitId) {
        return Utils.getOrPut(loadBannerInternal, adUnitId, () -> new HashSet<>());
    }

    final Set<BannerAdListener> getBannerListeners(String adUnitId) {
        return Utils.getOrPut(bannerListeners, adUnitId, () -> new HashSet<>());
    }

    /**
     * Also clears awaitingView, which the dismiss callbacks set after each full-screen ad closes.
     */
    @Override
    public void logView(String context, String adUnit) {
        getAdStatus(adUnit).setAwaitingView(false);
        Analytics.event(application, "ad_view_request")
                .param("ad_type", context)
                .param("ad_id", adUnit).send();
    }

    @Override
    public void logAdView(String context, String adUnit) {
        Analytics.event(application, "ad_view")
                .param("ad_type", context)
                .param("ad_id", adUnit).send();
    }

    /**
     * A loaded ad is replayed after 1000 ms, and one in flight is left alone. This load takes no
     * listener; interstitial listeners are added through addInterstitialListener.
     */
    @Override
    public void loadInterstitialAd(Activity activity, String adUnitId) {
        if (!adManager.isAvailable()) {
            adManager.runAfterInitialization(() -> loadInterstitialAd(activity, adUnitId));
            return;
        }

        if (isInterstitialLoaded(activity, adUnitId) || isInterstitialReady(activity, adUnitId)) {
            if (isInterstitialLoaded(activity, adUnitId)) {
                Log.i("ExampleAdLoader", "Interstitial with ID " + adUnitId + " already loaded, dispatching...");
                r6.a_2 cached = interstitialAds.get(adUnitId);
                if (cached != null) {
                    scheduleDispatchSuccess(adUnitId, () -> dispatchInterstitialLoaded(adUnitId, cached));
                }
            }
            return;
        }

        // Passed to configureInterstitial as autoShowOnLoad; as in the other loaders, it only
        // controls the repeated load log.
        boolean autoShow = adManager.isInitialized();
        adManager.runAfterInitialization(() -> configureInterstitial(activity, adUnitId, autoShow));
        logLoadRequest("interstitial", adUnitId);
        getAdStatus(adUnitId).resetLoadState().setLoading(true);
    }

    /**
     * autoShow true always goes to configureRewardedVideo, which itself returns when a valid
     * object is ready.
     */
    @Override
    public void loadRewardedVideo(Activity activity, String adUnitId, RewardedAdListener listener, boolean autoShow) {
        if (!adManager.isAvailable()) {
            adManager.runAfterInitialization(() -> loadRewardedVideo(activity, adUnitId, listener, autoShow));
            return;
        }

        if (autoShow || (!isRewardedVideoReady(activity, adUnitId) && !isRewardedVideoLoading(activity, adUnitId))) {
            boolean initialized = adManager.isInitialized();
            adManager.runAfterInitialization(() -> configureRewardedVideo(activity, adUnitId, initialized));
            logLoadRequest("rewarded video", adUnitId);

            getAdStatus(adUnitId).resetLoadState().setLoading(true);
            if (listener != null) {
                getRewardedVideoListeners(adUnitId).add(listener);
            }
        } else {
            if (listener != null) {
                getRewardedVideoListeners(adUnitId).add(listener);
            }
            if (isRewardedVideoReady(activity, adUnitId)) {
                Log.i("ExampleAdLoader", "Rewarded video with ID " + adUnitId + " already loaded, dispatching...");
                y6.b_2 loaded = isLoadCacheValid.get(adUnitId);
                if (loaded != null) {
                    scheduleDispatchSuccess(adUnitId, () -> setRewardedVideoCallbackValue(adUnitId, loaded));
                }
            }
        }
    }

    /**
     * The log wording tells whether the load runs now or waits in the initialization queue.
     */
    private void logLoadRequest(String typeString, String id) {
        if (adManager.isInitialized()) {
            Log.i("ExampleAdLoader", "Loading " + typeString + " with ID: " + id);
        } else {
            Log.i("ExampleAdLoader", "Added " + typeString + " load to initialize queue with ID: " + id);
        }
    }

    private void runOnBackground(String id, Runnable action) {
        Utils.runInBackground(() -> runSafely(action, id));
    }

    /**
     * A failure on the background thread is retried once on the main thread. An exception from
     * that retry is not caught here.
     */
    private static void runSafely(Runnable action, String id) {
        try {
            action.run();
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Log.e("ExampleAdLoader", id + ": Load from background failed. Redirecting to main thread.", e);
            }
            Utils.runOnMainThread(action);
        }
    }

    /**
     * Creates the state on first access, so callers always get an AdLoadState for any id.
     */
    final AdLoadState getAdStatus(String adUnitId) {
        return Utils.getOrPut(loadStates, adUnitId, AdLoadState::new);
    }

    private BannerAdCallback createBannerCallbackInternal() {
        return new BannerCallbackImpl(this);
    }

    private Runnable createDispatchFailureRunnable(String adId) {
        return () -> clearPendingState(adId);
    }

    /**
     * Skips a ready banner. Otherwise it sets the per-id callback's adListener and passes the
     * request from getAdConfiguration to bannerAd.c.
     */
    private void configureBanner(String adUnitId, boolean autoShowOnLoad, AdView bannerAd, BannerAdCallback listener) {
        if (isBannerReady(adUnitId)) return;
        if (!autoShowOnLoad) {
            logLoadRequest("banner", adUnitId);
        }

        bannerAd.setAdListener(listener.adListener);
        bannerAd.c(getAdConfiguration());

        logAdRequest("banner", adUnitId);
    }

    final RewardedAdCallback getRewardedVideoCallback(String adUnitId) {
        return Utils.getOrPut(rewardedVideoCallbacks, adUnitId, this::createRewardedVideoCallbackInternal);
    }

    private RewardedAdCallback createRewardedVideoCallbackInternal() {
        return new RewardedVideoCallbackImpl(this);
    }

    final InterstitialAdCallback getInterstitialCallback(String adUnitId) {
        return Utils.getOrPut(interstitialCallbacks, adUnitId, this::createInterstitialCallbackInternal);
    }

    private InterstitialAdCallback createInterstitialCallbackInternal() {
        return new InterstitialCallbackImpl(this);
    }

    private NativeAdCallback getNativeCallback(String adUnitId) {
        return Utils.getOrPut(addNativeListener, adUnitId,
                this::createNativeCallbackInternal);
    }

    /**
     * Runs only while a show is requested and not yet shown.
     */
    private void showRewardedVideoAndRelease(String id, Handler handler, y6.b_2 ad) {
        // shown is set by RewardedVideoCallbackImpl.onAdShown, so this fallback acts only when no
        // show was reported within 3000 ms.
        AdLoadState state = getAdStatus(id);
        if (!state.isShowRequested() || state.isShown()) return;

        // Listeners get a granted reward and a close. The 5000 ms reset is then cancelled and the
        // object released.
        forEachListener(addBannerListener, id, AdmobAdLoader::grantRewardAndClose);

        state.setShowRequested(false).setShown(false);
        handler.removeCallbacksAndMessages(null);
        releaseRewardedVideo(ad);
    }

    private NativeAdCallback createNativeCallbackInternal() {
        return new NativeAdCallbackImpl(this);
    }

    /**
     * Interstitial twin of showRewardedVideoAndRelease, run after 2000 ms. Listeners get onAdShown
     * and onAdClosed with no reward.
     */
    private void showInterstitialAndRelease(String id, Handler handler, r6.a_2 ad) {
        AdLoadState state = getAdStatus(id);
        if (!state.isShowRequested() || state.isShown()) return;

        forEachListener(getBannerAdListenersUnused, id, AdmobAdLoader::notifyNativeLoadFailed);

        state.setShowRequested(false).setShown(false);
        handler.removeCallbacksAndMessages(null);
        releaseInterstitial(ad);
    }

    private RewardedInterstitialAdCallback getRewardedInterstitialCallback(String adUnitId) {
        return Utils.getOrPut(rewardedInterstitialCallbacks, adUnitId, this::getRewardedInterstitialCallbackOnly);
    }

    private RewardedInterstitialAdCallback getRewardedInterstitialCallbackOnly() {
        return new RewardedInterstitialCallbackImpl(this);
    }

    private BannerAdCallback getBannerCallbackBanner(String adUnitId) {
        return Utils.getOrPut(bannerCallbacks, adUnitId, this::createBannerCallbackInternal);
    }

    /**
     * MEDIUM_RECTANGLE with forScroll throws. Otherwise the size comes from j6.f_2: forScroll
     * chooses f_2.b over f_2.a, and scale is converted with ViewUtils.toDp.
     */
    private AdView createBannerView(Context ctx, String adUnitId, BannerAdType adType, int scale, boolean forScroll) {
        if (adType == BannerAdType.MEDIUM_RECTANGLE && forScroll) {
            throw new IllegalArgumentException("BannerAdType.MEDIUM_RECTANGLE cannot be used with forScrollableContent, use BannerAdType.ADAPTIVE instead.");
        }

        AdView newAd = new AdView(ctx);
        if (adType == BannerAdType.MEDIUM_RECTANGLE) {
            newAd.setAdSize(j6.f_2.m);
        } else if (forScroll) {
            newAd.setAdSize(j6.f_2.b(ctx, ViewUtils.toDp(ctx, scale)));
        } else {
            newAd.setAdSize(j6.f_2.a(ctx, ViewUtils.toDp(ctx, scale)));
        }

        newAd.setAdUnitId(adUnitId);
        return newAd;
    }

    /**
     * Removal errors are ignored, and the view is returned either way so callers can chain the
     * call.
     */
    private AdView detachFromParent(AdView adView) {
        if (adView == null) {
            return null;
        }

        if (adView.getParent() instanceof ViewManager) {
            try {
                ((ViewManager) adView.getParent()).removeView(adView);
            } catch (Exception ignored) {

            }
        }

        return adView;
    }
}
