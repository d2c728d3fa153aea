/*
 * Loads and shows Google Mobile Ads interstitials and medium-rectangle banners, keeping loaded ads
 * in process-wide static maps so that loading and showing can happen at different times.
 * loadInterstitial and loadMrec fill the caches. showInterstitial and showMrec remove an entry
 * before using it, so each cached ad is shown at most once. Per-key loading flags, claimed with
 * putIfAbsent and cleared in both success and failure callbacks, stop a second request from
 * starting while one is in flight. Interstitials are keyed by ad unit id and MREC views by
 * placement, and every request goes through buildAdRequest.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import prefs.AppPreferences;

public final class AdMobHelper {

    /**
     * Keyed by ad unit id rather than placement, so an ad cached before setTestMode flips the flag
     * is not found afterwards, because getAdUnitId then returns the other id.
     */
    private static final Map<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();
    /**
     * Only the presence of a key matters: it marks a load in flight, and putIfAbsent in
     * loadInterstitial relies on the absent key for its check.
     */
    private static final Map<String, Boolean> interstitialLoading = new ConcurrentHashMap<>();
    private static final Map<String, RewardedAd> rewardedAds = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> rewardedLoading = new ConcurrentHashMap<>();
    private static final Map<AdPlacement, NativeAd> nativeAds = new ConcurrentHashMap<>();
    private static final Map<AdPlacement, Boolean> nativeLoading = new ConcurrentHashMap<>();
    /**
     * Holds MREC views whose load finished and that wait for showMrec or removeMrecView to take
     * them out.
     */
    private static final Map<AdPlacement, AdView> mrecViews = new ConcurrentHashMap<>();
    private static final Map<AdPlacement, Boolean> mrecLoading = new ConcurrentHashMap<>();
    /**
     * Stays false until the SDK completion callback runs, so calls to initialize made before then
     * each call MobileAds.initialize again.
     */
    private static volatile boolean initialized;
    private static volatile boolean testMode;

    /**
     * Creates an {@link AdRequest}; with the user's personalized-ads choice off (Settings) it asks
     * for non-personalized ads, through AdMob's "npa" extra.
     */
    public static AdRequest buildAdRequest(@NonNull Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The preference is read on every request, so a changed setting applies to the next load
        // without restarting anything.
        if (!AppPreferences.getInstance(context).isPersonalizedAds()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static String getAdUnitId(@NonNull AdPlacement placement) {
        // For example, with testMode set, INTERSTITIAL resolves to its test id; otherwise it
        // resolves to its production id.
        return testMode ? placement.getTestAdUnitId() : placement.getProductionAdUnitId();
    }

    public static void initialize(@NonNull Context context) {
        if (initialized) {
            return;
        }
        try {
            // A Throwable here is logged and swallowed; initialized stays false, so a later call
            // tries again.
            MobileAds.initialize(context, status -> onInitialized(status));
        } catch (Throwable t) {
            Log.e("AdMobHelper", "AdMob initialize failed", t);
        }
    }

    public static boolean isInterstitialReady(@NonNull AdPlacement placement) {
        String adUnitId = getAdUnitId(placement);
        // Looks up the id for the current mode only, so it reports false for an ad cached under
        // the other mode's id.
        return interstitialAds.get(adUnitId) != null;
    }

    public static boolean isMrecReady(@NonNull AdPlacement placement) {
        return mrecViews.containsKey(placement);
    }

    public static boolean isMrecLoading(@NonNull AdPlacement placement) {
        return Boolean.TRUE.equals(mrecLoading.get(placement));
    }

    /**
     * Any completion counts as initialized; the per-adapter status is not inspected.
     */
    private static void onInitialized(InitializationStatus ignored) {
        initialized = true;
    }

    /**
     * Loads an interstitial ad unless one is already loading for the same ad unit.
     */
    public static void loadInterstitial(@NonNull Context context,
            @NonNull AdPlacement placement,
            @Nullable InterstitialCallback callback) {
        String adUnitId = getAdUnitId(placement);

        // putIfAbsent claims the slot atomically, so of two concurrent callers only one starts a
        // request and the other is told onAlreadyLoading synchronously. A load while an ad is
        // already cached is not blocked, and the new ad replaces the old one.
        if (interstitialLoading.putIfAbsent(adUnitId, true) != null) {
            if (callback != null) {
                callback.onAlreadyLoading();
            }
            return;
        }

        InterstitialAd.load(context, adUnitId, buildAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialLoading.remove(adUnitId);
                interstitialAds.put(adUnitId, ad);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the flag on failure lets the next call retry; any ad already cached for
                // this id is left in place.
                interstitialLoading.remove(adUnitId);
                Log.e("AdMobHelper", "Interstitial load failed | placement=" + placement
                        + " | code=" + loadAdError.getCode() + " | domain=" + loadAdError.getDomain()
                        + " | message=" + loadAdError.getMessage());
                if (callback != null) {
                    callback.onError(loadAdError.getMessage());
                }
            }
        });
    }

    /**
     * Loads a MREC banner unless one is already loading for the same placement.
     */
    public static void loadMrec(@NonNull Context context,
            @NonNull AdPlacement placement,
            @Nullable BannerCallback callback) {
        if (mrecLoading.putIfAbsent(placement, true) != null) {
            if (callback != null) {
                callback.onAlreadyLoading();
            }
            return;
        }

        String adUnitId = getAdUnitId(placement);
        // The application context keeps the cached view from holding a reference to the calling
        // Activity.
        AdView adView = new AdView(context.getApplicationContext());
        // The listener stays attached after the first result, so getAndSet(null) ensures the
        // caller's callback fires at most once even if the view reports further loads or failures.
        final AtomicReference<BannerCallback> pendingCallback = new AtomicReference<>(callback);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mrecLoading.remove(placement);
                // The view passed to the callback is this same cached instance, so a later
                // showMrec detaches it from wherever the caller put it.
                mrecViews.put(placement, adView);
                BannerCallback pending = pendingCallback.getAndSet(null);
                if (pending != null) {
                    pending.onLoaded(adView);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mrecLoading.remove(placement);
                Log.e("AdMobHelper", "MREC load failed | placement=" + placement
                        + " | code=" + loadAdError.getCode() + " | domain=" + loadAdError.getDomain()
                        + " | message=" + loadAdError.getMessage());
                BannerCallback pending = pendingCallback.getAndSet(null);
                if (pending != null) {
                    pending.onError(loadAdError.getMessage());
                }
            }
        });
        adView.loadAd(buildAdRequest(context));
    }

    /**
     * Shows a previously preloaded MREC by swapping views; if not preloaded,
     * loads only for this placement.
     */
    public static void showMrec(@NonNull Context context,
            @NonNull ViewGroup target,
            @Nullable AdListener adListener) {
        // The placement is fixed to MREC, so views loaded through loadMrec for another placement
        // are never picked up here.
        AdPlacement placement = AdPlacement.MREC;
        AdView adView = removeMrecView(placement);

        if (adView != null) {
            // A View can have only one parent, and addView throws IllegalStateException if the
            // view is still attached elsewhere.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            target.removeAllViews();
            target.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            if (adListener != null) {
                // Replacing the listener drops the one set in loadMrec, so later loads of this
                // view no longer update mrecViews or the caller's BannerCallback.
                adView.setAdListener(adListener);
            }
        } else {
            String adUnitId = getAdUnitId(placement);
            // The fallback view uses the caller's context, is not cached and is not tracked in
            // mrecLoading, so a concurrent loadMrec is not blocked by it.
            AdView newAdView = new AdView(context);
            newAdView.setAdUnitId(adUnitId);
            newAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            if (adListener != null) {
                newAdView.setAdListener(adListener);
            }
            target.removeAllViews();
            target.addView(newAdView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // The view is added before loading, so the ad appears in place in the target once the
            // request completes.
            newAdView.loadAd(buildAdRequest(context));
        }
    }

    public static void setTestMode(boolean enabled) {
        // This only affects later getAdUnitId calls; interstitials already cached stay keyed under
        // the previous mode's id.
        testMode = enabled;
    }

    /**
     * Shows the cached interstitial for the placement, if one is loaded.
     */
    public static void showInterstitial(@NonNull Activity activity,
            @NonNull AdPlacement placement,
            @Nullable FullScreenContentCallback callback) {
        String adUnitId = getAdUnitId(placement);
        // Removing rather than reading consumes the ad, so the next show needs a new
        // loadInterstitial.
        InterstitialAd ad = interstitialAds.remove(adUnitId);
        if (ad == null) {
            Log.w("AdMobHelper", "Interstitial show failed: ad not loaded | placement=" + placement);
            if (callback != null) {
                // The caller gets a locally built error with code 0 and domain "AdMobHelper", so
                // it can tell this case apart from SDK failures.
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(0, "Ad not loaded", "AdMobHelper"));
            }
            return;
        }
        // Only the dismissed, failed-to-show and showed events are forwarded, and a null callback
        // is tolerated because each one is checked.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.e("AdMobHelper", "Interstitial show failed | placement=" + placement
                        + " | code=" + adError.getCode() + " | domain=" + adError.getDomain()
                        + " | message=" + adError.getMessage());
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(adError);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
        ad.show(activity);
    }

    @Nullable
    public static AdView removeMrecView(@NonNull AdPlacement placement) {
        // Returns null when nothing is cached; a caller that removes a view this way also stops
        // showMrec from reusing it.
        return mrecViews.remove(placement);
    }

    /**
     * onAlreadyLoading is called synchronously from loadInterstitial, while onLoaded and onError
     * come from the SDK load callback.
     */
    public interface InterstitialCallback {
        void onLoaded();

        void onError(String error);

        void onAlreadyLoading();
    }

    /**
     * Each load through loadMrec reports exactly one of onLoaded or onError, or onAlreadyLoading
     * if a load for the placement is already running.
     */
    public interface BannerCallback {
        void onLoaded(@NonNull AdView adView);

        void onError(String error);

        void onAlreadyLoading();
    }
}
