/*
 * Runnable that marks the premium slides screen as shown and finishes the given activity when run,
 * so that step can be posted or deferred.
 */
package mobi.evnetor.gamingvpn.ui.premiumslides;

public final class FinishRunnable implements Runnable {
    public final PremiumSlidesActivity activity;

    public FinishRunnable(PremiumSlidesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        int initialPage = PremiumSlidesActivity.initialPage;
        this.activity.markScreenShownAndFinish();
    }
}
