package unnamed;

import android.util.Log;

import mobi.evnetor.gamingvpn.ui.connecting.AdCallback;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Shows the loaded interstitial over the connecting screen. The ad is
 * dropped when the screen is not in the foreground.
 */
public final class AdDisplayAction implements Runnable {
    public final int kind;
    public final ConnectingActivity activity;
    public final AdUnitConfig adUnitConfig;

    public AdDisplayAction(int kind, ConnectingActivity activity, AdUnitConfig adUnitConfig) {
        this.kind = kind;
        this.activity = activity;
        this.adUnitConfig = adUnitConfig;
    }

    @Override
    public void run() {
        if (activity.isInForeground()) {
            // The ad covers the screen and pauses it; that pause must not close the screen.
            activity.interruptedByPause = true;
            AdMobHelper.showInterstitial(activity, adUnitConfig, new AdCallback(activity));
            return;
        }
        Log.w("gv-a", "performAdLoaded: Activity was not resumed.");
    }
}
