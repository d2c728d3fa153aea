// Stand-in for Google Mobile Ads' InitializationStatus: the result MobileAds.initialize passes to its listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
