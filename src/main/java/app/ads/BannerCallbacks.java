/*
 * Holds a static handler that accepts an AdMobHelper.BannerCallback.
 */
package app.ads;

public final class BannerCallbacks {

    public static void handleCallback(AdMobHelper.BannerCallback callback) {
    }

}
