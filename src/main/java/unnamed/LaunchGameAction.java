package unnamed;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Starts the ad side of the connect flow once the VPN permission is held. With the launch-game
 * popup on (remote value 1 or 2) the MREC of LaunchGameFragment is preloaded when the remote
 * config is ready. Unpaid users get an interstitial loaded; the connected step waits for it at
 * most 12 s. Paid users have no ad step.
 */
public final class LaunchGameAction implements Runnable {
    public final ConnectingActivity activity;
    public final long permissionPopupValue;

    public LaunchGameAction(ConnectingActivity activity, long permissionPopupValue) {
        this.activity = activity;
        this.permissionPopupValue = permissionPopupValue;
    }

    @Override
    public void run() {
        final ConnectingActivity target = activity;
        // One-shot: it may wait in pendingAction for the permission result.
        if (target.pendingAction == this) {
            target.pendingAction = null;
        }
        if (target.isFinishing() || target.isDestroyed()) {
            return;
        }
        if (permissionPopupValue == 1L || permissionPopupValue == 2L) {
            ((App) target.getApplication()).remoteConfig.addListener(target.vpnEventListener);
        }
        if (SubscriptionManager.isPremium) {
            target.setAdDisplayTaskCompleted(true);
            return;
        }
        BoostFlags.adsLoaded = AdMobHelper.isInterstitialLoaded(AdUnitConfig.INTERSTITIAL);
        AdMobHelper.loadInterstitial(target, AdUnitConfig.INTERSTITIAL, new AdMobHelper.InterstitialLoadCallback() {
            @Override
            public void onLoaded() {
                BoostFlags.adsLoaded = true;
                target.adEventListener.onLoaded();
            }

            @Override
            public void onFailed() {
                target.adEventListener.onFailed();
            }
        });
        // No ad within 12 s: the ad step is given up so the connected step need not wait.
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                target.adInProgress = true;
                if (target.isFinishing() || AdMobHelper.isInterstitialLoaded(AdUnitConfig.INTERSTITIAL)) {
                    return;
                }
                target.setAdDisplayTaskCompleted(true);
                if (!target.pendingActions.isEmpty()) {
                    target.finishAdDisplay();
                }
            }
        }, 12000L);
    }
}
