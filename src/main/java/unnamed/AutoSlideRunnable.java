package unnamed;

import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

/**
 * Advances the slides pager by one page (back to the first after the last) and schedules itself
 * again 3 seconds later.
 */
public final class AutoSlideRunnable implements Runnable {
    public final PremiumSlidesActivity activity;

    public AutoSlideRunnable(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.slides == null || activity.slides.isEmpty()) {
            return;
        }
        int next = (activity.slidesPager.getCurrentItem() + 1) % activity.slides.size();
        activity.slidesPager.setCurrentItem(next, true);
        activity.handler.postDelayed(this, 3000L);
    }
}
