// Stand-in for Google Mobile Ads' MobileAds: initialize() completes at once; holds the switch that decides whether ad loads fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * No ad network is reached here: loads answer "no fill" unless a test calls setFillForTest(true),
 * after which they answer "loaded". Callbacks arrive later on the main thread, as with the real SDK.
 */
public final class MobileAds {
    static final String TAG = "MobileAds";
    static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static volatile boolean fill = false;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        if (listener != null) {
            final InitializationStatus status = new InitializationStatus() {
            };
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
        }
    }

    /** For tests only: true makes later ad loads succeed, false (the default) makes them answer "no fill". */
    public static void setFillForTest(boolean fillAds) {
        fill = fillAds;
    }

    /** Whether ad loads fill now (read by the ad stand-ins). */
    public static boolean hasFill() {
        return fill;
    }

    /** The error an unfilled load reports (used by the ad stand-ins). */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN);
    }
}
