/*
 * Runnable that, when run, passes its stored PremiumSlidesActivity to the static
 * PremiumSlidesActivity.dismiss method.
 */
package mobi.evnetor.gamingvpn.ui.premiumslides;

class DismissRunnable implements Runnable {
    final PremiumSlidesActivity activity;

    DismissRunnable(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PremiumSlidesActivity.dismiss(activity);
    }
}
