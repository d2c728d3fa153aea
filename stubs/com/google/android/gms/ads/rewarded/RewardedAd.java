// Stand-in for Google Mobile Ads' RewardedAd: only the type, which app/ads/AdMobHelper names in its cache map; nothing loads rewarded ads here.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
