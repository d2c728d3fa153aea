/*
 * Loads and caches Google Mobile Ads interstitials and medium-rectangle (MREC) ads per placement,
 * and shows cached interstitials. Each AdUnitConfig resolves to a test or production ad unit id
 * through a debug flag. Interstitials are cached by that id, and MRECs by the placement itself.
 * Duplicate loads are blocked with putIfAbsent on a loading map whose entry is cleared in both the
 * success and the failure callback. A caller loads first and shows later, and showInterstitial
 * takes the ad out of the cache, so each show needs a fresh load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.debugpanel.DebugPanel;

public final class AdMobHelper {
    /**
     * Loaded interstitials keyed by resolved ad unit id; an entry is added on load success and
     * taken out when shown.
     */
    public static final ConcurrentHashMap<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();
    /**
     * In-flight interstitial loads keyed by ad unit id; a present key blocks a second load for the
     * same id.
     */
    public static final ConcurrentHashMap<String, Boolean> loadingInterstitials = new ConcurrentHashMap();

    static {
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
    }

    /**
     * Loaded MREC views keyed by placement, not by ad unit id; a later successful load replaces
     * the stored view.
     */
    public static final ConcurrentHashMap<AdUnitConfig, AdView> mrecAds = new ConcurrentHashMap<>();
    /**
     * In-flight MREC loads keyed by placement, used the same way as loadingInterstitials.
     */
    public static final ConcurrentHashMap<AdUnitConfig, Boolean> loadingMrecs = new ConcurrentHashMap<>();
    public static volatile boolean initialized = false;

    // The test_ads debug option switches every placement to its test ad unit.
    private static String adUnitId(AdUnitConfig placement) {
        return DebugPanel.readFlag("test_ads") ? placement.getTestAdUnitId() : placement.getProductionAdUnitId();
    }

    /**
     * Looks up the id resolved now, so toggling test_ads after a load makes an ad cached under the
     * other id read as not loaded.
     */
    public static boolean isInterstitialLoaded(@NonNull final AdUnitConfig placement) {
        final String adUnitId = adUnitId(placement);
        return (InterstitialAd) interstitialAds.get(adUnitId) != null;
    }

    public static void loadInterstitial(@NonNull final Context context, @NonNull final AdUnitConfig placement, @Nullable final InterstitialLoadCallback callback) {
        final String adUnitId = adUnitId(placement);
        // putIfAbsent makes check-and-mark one atomic step: if a load for this id is still
        // running, this call returns at once and its callback is never invoked.
        if (loadingInterstitials.putIfAbsent(adUnitId, Boolean.TRUE) != null) {
            return;
        } 

        final AdRequest request = app.ads.AdMobHelper.buildAdRequest(context);
        InterstitialAd.load(context, adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Clearing the flag before caching lets a new load start; if that load succeeds it
                // overwrites this ad.
                loadingInterstitials.remove(adUnitId);
                interstitialAds.put(adUnitId, ad);
                if (callback != null) {
                    callback.onLoaded();
                }

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // Clearing the flag on failure lets the next loadInterstitial call retry.
                loadingInterstitials.remove(adUnitId);
                Log.e("AdMobHelper", "Interstitial load failed | placement=" + placement + " | code=" + error.getCode() + " | domain=" + error.getDomain() + " | message=" + error.getMessage());
                if (callback != null) {
                    error.getMessage();
                    callback.onFailed();
                }

            }
        });
    }

    public static void loadMrec(@NonNull final Context context, @NonNull final AdUnitConfig placement, @Nullable final MrecLoadCallback callback) {
        // Same guard as for interstitials but keyed by placement, so the test and production ids
        // of one placement share one flag.
        if (loadingMrecs.putIfAbsent(placement, Boolean.TRUE) != null) {
            return;
        } else {
            final String adUnitId = adUnitId(placement);
            // The view is built on the application context, not on the context passed in.
            AdView adView = new AdView(context.getApplicationContext());
            // Held in an AtomicReference and taken with getAndSet(null), so the callback fires at
            // most once even if the listener reports another load later.
            final AtomicReference<MrecLoadCallback> pendingCallback = new AtomicReference<>(callback);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            final AdView adViewFinal = adView;

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loadingMrecs.remove(placement);
                    mrecAds.put(placement, adViewFinal);
                    MrecLoadCallback pending = pendingCallback.getAndSet(null);
                    if (pending != null) {
                        pending.onLoaded();
                    }

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    // Clearing the flag lets a later loadMrec call retry this placement.
                    loadingMrecs.remove(placement);
                    Log.e("AdMobHelper", "MREC load failed | placement=" + placement + " | code=" + error.getCode() + " | domain=" + error.getDomain() + " | message=" + error.getMessage());
                    if (pendingCallback.getAndSet(null) != null) {
                        error.getMessage();
                    }

                }
            });
            AdRequest request = app.ads.AdMobHelper.buildAdRequest(context);
            // The listener is attached before loadAd, so the outcome of this request reaches it.
            adView.loadAd(request);
        }
    }

    public static void showInterstitial(@NonNull final Activity activity, @NonNull final AdUnitConfig placement, @Nullable final FullScreenContentCallback fullScreenCallback) {
        String adUnitId = adUnitId(placement);
        // remove rather than get means each loaded ad is shown once, and the id has no cached ad
        // until another loadInterstitial succeeds.
        InterstitialAd ad = (InterstitialAd) interstitialAds.remove(adUnitId);
        if (ad == null) {
            Log.w("AdMobHelper", "Interstitial show failed: ad not loaded | placement=" + placement);
            if (fullScreenCallback != null) {
                // With nothing cached, failure is reported synchronously with code 0 and domain
                // AdMobHelper, so callers handle it on the same path as a real show failure.
                fullScreenCallback.onAdFailedToShowFullScreenContent(new AdError(0, "Ad not loaded", "AdMobHelper"));
            }

        } else {
            // The wrapper logs show failures and relays each event to fullScreenCallback when
            // non-null; it is set before show so no event is missed.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (fullScreenCallback != null) {
                        fullScreenCallback.onAdDismissedFullScreenContent();
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                    Log.e("AdMobHelper", "Interstitial show failed | placement=" + placement + " | code=" + error.getCode() + " | domain=" + error.getDomain() + " | message=" + error.getMessage());
                    if (fullScreenCallback != null) {
                        fullScreenCallback.onAdFailedToShowFullScreenContent(error);
                    }

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (fullScreenCallback != null) {
                        fullScreenCallback.onAdShowedFullScreenContent();
                    }

                }
            });
            ad.show(activity);
        }
    }

    /**
     * Notified when an MREC load succeeds.
     */
    public interface MrecLoadCallback {
        void onLoaded();
    }

    /**
     * For a load that was started, one of the two methods is called; neither is called when
     * loadInterstitial returned early as a duplicate.
     */
    public interface InterstitialLoadCallback {
        void onLoaded();

        void onFailed();
    }
}
