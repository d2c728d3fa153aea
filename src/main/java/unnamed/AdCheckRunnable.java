package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 1, run on its own thread by MainActivity.scheduleAdCheck: waits up to 12 seconds, polling
 * every 200 ms, until the interstitial is loaded and the connection it gates is made (or a
 * disconnect waits). Then the ad is offered on the main thread; if that point is not reached, the
 * waiting work is released without an ad. An interrupt ends the wait silently.
 */
public final class AdCheckRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public AdCheckRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    private boolean ready() {
        return AdMobHelper.isInterstitialLoaded(AdUnitConfig.INTERSTITIAL)
                && (activity.awaitingDisconnect || activity.getVpnManager().isConnected());
    }

    @Override
    public void run() {
        final MainActivity target = activity;
        int waited = 0;
        // A premium user (flag copied by scheduleAdCheck) gets no ad: the waiting work is released.
        while (waited <= 12000 && !target.subscriptionActive && !ready()) {
            try {
                Thread.sleep(200L);
                waited += 200;
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!target.subscriptionActive && ready()) {
            target.runOnMainThread(() -> target.showAdIfReady(AdUnitConfig.INTERSTITIAL, true));
        } else {
            target.runOnMainThread(target::runPendingCallbacks);
        }
    }
}
