package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Holds an ad show that came while the VPN permission dialog kept MainActivity paused; running it
 * shows the ad once the activity is resumed again.
 */
public final class DeferredAdRunnable implements Runnable {
    public final MainActivity activity;
    public final ShowAdRunnable showAd;

    public DeferredAdRunnable(MainActivity activity, ShowAdRunnable showAd) {
        this.activity = activity;
        this.showAd = showAd;
    }

    @Override
    public void run() {
        if (activity.isActivityResumed()) {
            showAd.run();
        }
    }
}
