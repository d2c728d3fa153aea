package unnamed;

import android.view.View;
import android.widget.Toast;

import app.recycler.util.DeviceUtils;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 0: the main connect button. Starts a fresh attempt: shows the connecting state (the header
 * hides for non-premium users, whose connect is ad-gated), starts the ad check and ad load, then
 * goes through the rating prompt to StartConnectionRunnable.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ConnectClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        MainActivity target = activity;
        if (!DeviceUtils.hasInternetConnection(target)) {
            Toast.makeText(target, R.string.main_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        target.connectionFailed = false;
        target.lastAttemptFailed = false;
        target.failedAttempts = 0;
        target.adsHandled = false;
        // Work left from an earlier disconnect must not run when this connect's ad is handled.
        target.pendingAction = null;
        target.finishOnPause = true;
        target.showConnectingState();
        target.toggleHeaderAnimation();
        target.scheduleAdCheck();
        if (target.shouldShowAd()) {
            AdMobHelper.loadInterstitial(target, AdUnitConfig.INTERSTITIAL,
                    new InterstitialLoadCallback(target, AdUnitConfig.INTERSTITIAL));
        }
        target.checkRatingPrompt(true);
    }
}
