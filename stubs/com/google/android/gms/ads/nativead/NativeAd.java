// Stand-in for Google Mobile Ads' NativeAd: only the type, which app/ads/AdMobHelper names in its cache map; nothing loads native ads here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
