/*
 * Runnable that passes the activity, its ad unit configuration and the activity's full-screen
 * content callback to AdMobHelper.showInterstitial.
 */
package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 0: shows the loaded interstitial over MainActivity with its full-screen callback.
 */
public final class ShowAdRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final AdUnitConfig adUnitConfig;

    public ShowAdRunnable(int kind, MainActivity activity, AdUnitConfig adUnitConfig) {
        this.kind = kind;
        this.activity = activity;
        this.adUnitConfig = adUnitConfig;
    }

    @Override
    public void run() {
        // The callback is read from the activity when this runs, not when it is constructed, so
        // the activity's current callback is used.
        AdMobHelper.showInterstitial(activity, adUnitConfig, activity.fullScreenContentCallback);
    }
}
