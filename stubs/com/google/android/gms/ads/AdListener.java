// Stand-in for Google Mobile Ads' AdListener: banner events; every method is an optional override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
