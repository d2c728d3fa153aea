// Stand-in for Google Mobile Ads' AdView: a real ViewGroup banner; loadAd answers "no fill" unless a test made ads fill, then it shows a plain "Ad" box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Nothing checks that the ad size and unit id were set first; the SDK's loadAd throws
     * IllegalStateException then. Here a missing size only makes the box fill the width.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.hasFill();
        Log.d(MobileAds.TAG, "AdView load " + adUnitId + " " + request + (fill ? ": loaded" : ": no fill"));
        mainHandler.post(() -> {
            if (fill) {
                showContent();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    private void showContent() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView content = new TextView(getContext());
        content.setText("Ad");
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.BLACK);
        content.setBackgroundColor(Color.LTGRAY);
        int width = adSize != null ? (int) (adSize.getWidth() * density) : LayoutParams.MATCH_PARENT;
        int height = adSize != null ? (int) (adSize.getHeight() * density) : LayoutParams.WRAP_CONTENT;
        addView(content, new LayoutParams(width, height, Gravity.CENTER));
    }
}
