package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Disconnect button: shows the disconnecting state and queues the disconnect behind the ad step
 * (premium users disconnect at once). The stop then shows the after-boost summary.
 */
public final class DisconnectClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DisconnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity target = activity;
        target.resumeCallback = null;
        target.afterBoostPending = true;
        target.adsHandled = false;
        target.showDisconnectingState();
        target.toggleHeaderAnimation();
        target.pendingAction = new DisconnectRunnable(target, 2);
        target.scheduleAdCheck();
        if (target.shouldShowAd()) {
            AdMobHelper.loadInterstitial(target, AdUnitConfig.INTERSTITIAL,
                    new InterstitialLoadCallback(target, AdUnitConfig.INTERSTITIAL));
        }
    }
}
