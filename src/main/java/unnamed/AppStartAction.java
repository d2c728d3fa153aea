package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Queued at startup until remote config is ready: non-premium users get the interstitial loaded
 * ahead of their first connect.
 */
public final class AppStartAction implements Runnable {
    public final MainActivity activity;

    public AppStartAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!SubscriptionManager.isPremium && !activity.isDestroyed()) {
            AdMobHelper.loadInterstitial(activity, AdUnitConfig.INTERSTITIAL, null);
        }
    }
}
