/*
 * Waits 750 ms after the banner's first layout, then, if the view is still attached, checks that
 * its background-set tag is true. A missing background becomes a reported exception in the
 * loader's debug mode, or otherwise an error log only when debug logging is enabled; a set
 * background publishes the owner's opened event and logs the view size in dp.
 */
package com.syvano.ads.applovin;

import android.util.Log;

import androidx.core.view.ViewCompat;

import h3.AdViewUtils;
import h3.DebugUtils;
import h3.ThreadUtils;

class BannerSizeCheckTask implements Runnable {
    BannerSizeCheckTask(BannerAttachListener attachListener) {
        this.attachListener = attachListener;
        started = false;
    }

    @Override
    public void run() {
        // started makes each task schedule at most one delayed check, however often it is run.
        if (started)
            return;
        started = true;
        ApplovinBannerView bannerView = this.attachListener.bannerView;
        String adUnitId = this.attachListener.adUnitId;

        ThreadUtils.runOnMainLooperDelayed(750L, () -> validateBackground(bannerView, adUnitId));
    }

    private void validateBackground(ApplovinBannerView bannerView, String adUnitId) {
        // Only try to validate if the view is still on-screen
        if (ViewCompat.isAttachedToWindow(bannerView)) {
            Object backgroundSet = bannerView.getTag(ViewTags.BACKGROUND_SET);

            // Only a tag equal to Boolean.TRUE counts; a missing tag or any other value is treated
            // as not set.
            if (!Boolean.TRUE.equals(backgroundSet)) {
                String backgroundError = "Banner ad background color not set for ad unit ID: " + adUnitId
                        + ". Set the background color via ApplovinMaxBannerUtils.setBackground() or ApplovinMaxBannerUtils.setBackgroundColor().";
                if (attachListener.owner.outer.debugMode) {
                    ThreadUtils.reportExternalException(new IllegalStateException(backgroundError));
                } else if (DebugUtils.isEnabled()) {
                    Log.e("BGNAdLoader", backgroundError);
                }
            } else {
                // On this path, opened is published only when the background tag is set.
                attachListener.owner.onOpened();

                Log.i("BGNAdLoader", "Banner ad size: " + AdViewUtils.pxToDp(attachListener.owner.outer.application, bannerView.getWidth()) + "x"
                        + AdViewUtils.pxToDp(attachListener.owner.outer.application, bannerView.getHeight()) + ", childCount: " + bannerView.getChildCount());
            }
        }
    }

    final BannerAttachListener attachListener;

    private boolean started;
}
