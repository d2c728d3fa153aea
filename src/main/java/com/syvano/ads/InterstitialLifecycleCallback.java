/*
 * Registered by the loader after it shows an interstitial, and acts once on the host's next
 * resume. It unregisters itself, posts a dismissal to the id's InterstitialAdCallback if a show
 * was recorded, and restarts the interstitial cooldown.
 */
package com.syvano.ads;

import android.os.SystemClock;

import com.syvano.core.CoreActivity;
import com.syvano.core.LifecycleCallbacks;

class InterstitialLifecycleCallback implements LifecycleCallbacks<CoreActivity> {

    private final String adId;

    final AdmobAdLoader<?> outer;

    InterstitialLifecycleCallback(AdmobAdLoader<?> outer, String adId) {
        this.outer = outer;
        this.adId = adId;
    }

    private void dispatchInterstitialCallback(String id) {
        InterstitialAdCallback cb = outer.getInterstitialCallback(id);
        cb.onAdDismissed();
    }

    @Override
    public void onResume(CoreActivity f1Host) {
        f1Host.removeLifecycleCallbacks(this);
        if (outer.getAdStatus(adId).isShown()) {
            String id = adId;
            // postSafely defers the dismissal instead of running it inside onResume.
            f1Host.postSafely(() -> dispatchInterstitialCallback(id));
        }
        // Runs whether or not the ad was shown, so the LOAD_TIMEOUT_MS cooldown counts from the
        // return to the host.
        outer.lastInterstitialShowTime = SystemClock.elapsedRealtime();
    }
}
