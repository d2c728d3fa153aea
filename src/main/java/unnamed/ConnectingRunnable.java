/*
 * Runnable that branches on a type code. Type 0 polls until the interstitial ad is loaded or the
 * wait runs out, then posts tasks to the main handler only if the ad is still not loaded; other
 * types call static methods in external packages. Because type 0 sleeps, it blocks its calling
 * thread for up to about 12 seconds.
 */
package unnamed;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

public final class ConnectingRunnable implements Runnable {
    public final Object target;
    public final int type;

    public ConnectingRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        final int type = this.type;
        final Object r = this.target;
        switch (type) {
            case 0:
                // Waits up to 12 seconds for the interstitial ad to load.
                final ConnectingActivity target = (ConnectingActivity) r;

                int i = 0;
                // With 200 ms steps from 0 through 12000 this makes at most 61 checks; an
                // interrupt ends the wait early and falls through to the checks below.
                while (i <= 12000) {
                    int counter = ConnectingActivity.sharedCounter;
                    if (AdMobHelper.isInterstitialLoaded(AdUnitConfig.INTERSTITIAL)) {
                        break;
                    }
                    try {
                        Thread.sleep(200L);
                        i += 200;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // Set whether or not the ad loaded, and before either task is posted.
                target.adInProgress = true;
                if (!AdMobHelper.isInterstitialLoaded(AdUnitConfig.INTERSTITIAL)) {
                    // Each postAtFrontOfQueue puts its task ahead of everything queued, so the
                    // state check posted second runs before the connect task; a connect already
                    // started is not repeated.
                    if (!target.connectStarted) {
                        final Runnable connectVpnTask = new ConnectingTask(target, 0);
                        MainThread.main.handler.postAtFrontOfQueue(connectVpnTask);
                    }

                    final Runnable checkStateNow = new ActivityStateTask(target, 2);
                    MainThread.main.handler.postAtFrontOfQueue(checkStateNow);
                }
                break;
            case 1:
                com.applovin.impl.j0.k((com.applovin.impl.j0) r);
                break;
            default:
                com.applovin.impl.o4.b((com.applovin.impl.o4) r);
        }
    }
}
