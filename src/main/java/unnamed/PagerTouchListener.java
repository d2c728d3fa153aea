/*
 * Shares the activity's handler and its autoSlideScheduled flag with the auto-slide code. A press
 * clears all pending messages and the flag. A release or cancel posts one new AutoSlideRunnable
 * and sets the flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

/**
 * Pauses the automatic sliding while the user touches the pager and resumes it 3 seconds after
 * the touch ends.
 */
public final class PagerTouchListener implements View.OnTouchListener {
    public final PremiumSlidesActivity activity;

    public PagerTouchListener(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A null token removes every pending callback and message on this handler, not
                // just the slide runnable.
                activity.handler.removeCallbacksAndMessages(null);
                activity.autoSlideScheduled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag keeps repeated up or cancel events from stacking several delayed
                // slides.
                if (!activity.autoSlideScheduled) {
                    activity.handler.removeCallbacksAndMessages(null);
                    activity.handler.postDelayed(new AutoSlideRunnable(activity), 3000L);
                    activity.autoSlideScheduled = true;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false;
    }
}
