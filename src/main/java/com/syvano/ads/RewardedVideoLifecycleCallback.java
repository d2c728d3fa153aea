/*
 * Registered by the loader after it shows a rewarded video, and acts once on the host's next
 * resume. It unregisters itself and, when a show was recorded, posts a dismissal to the id's
 * RewardedAdCallback.
 */
package com.syvano.ads;

import com.syvano.core.CoreActivity;
import com.syvano.core.LifecycleCallbacks;

class RewardedVideoLifecycleCallback implements LifecycleCallbacks<CoreActivity> {

    private final String adId;

    final AdmobAdLoader<?> outer;

    RewardedVideoLifecycleCallback(AdmobAdLoader<?> outer, String adId) {
        this.outer = outer;
        this.adId = adId;
    }

    private void dispatchRewardedVideoCallback(String id) {
        RewardedAdCallback cb = outer.getRewardedVideoCallback(id);
        cb.onAdDismissed();
    }

    @Override
    public void onResume(CoreActivity f1Host) {
        f1Host.removeLifecycleCallbacks(this);
        if (outer.getAdStatus(adId).isShown()) {
            String id = adId;
            // Unlike InterstitialLifecycleCallback, this leaves lastInterstitialShowTime
            // untouched.
            f1Host.postSafely(() -> dispatchRewardedVideoCallback(id));
        }
    }
}
