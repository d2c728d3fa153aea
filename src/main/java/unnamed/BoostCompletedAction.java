package unnamed;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Connected UI of ConnectingActivity: the connecting animations give way to the tick and the
 * text names the server. If the finish step is still pending, the interstitial is shown now (or,
 * with none loaded, the ad step ends) so the finish step runs.
 */
public final class BoostCompletedAction implements Runnable {
    public final ConnectingActivity activity;
    public final int kind;

    public BoostCompletedAction(ConnectingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        ConnectingActivity target = activity;
        if (target.isFinishing() || target.isDestroyed()) {
            return;
        }
        LottieAnimationView openAnimation = target.findViewById(R.id.connectOpenAnimation);
        LottieAnimationView loopAnimation = target.findViewById(R.id.connectLoopAnimation);
        openAnimation.cancelAnimation();
        loopAnimation.cancelAnimation();
        openAnimation.setVisibility(View.GONE);
        loopAnimation.setVisibility(View.GONE);
        target.findViewById(R.id.cancelButton).setVisibility(View.GONE);

        target.tickAnimation.setVisibility(View.VISIBLE);
        target.tickAnimation.playAnimation();
        String serverName = target.selectedServer != null ? target.selectedServer.getServerName() : target.getString(R.string.best_location);
        target.connectedText.setText(target.getString(R.string.connected_to_x_server, serverName));

        // Null once finishAdDisplay ran it, which is also when this runs from the queue.
        if (target.pendingAction != null) {
            if (!AdMobHelper.isInterstitialLoaded(AdUnitConfig.INTERSTITIAL)) {
                target.setAdDisplayTaskCompleted(true);
            }
            target.showInterstitialAd(AdUnitConfig.INTERSTITIAL, true);
        }
    }
}
