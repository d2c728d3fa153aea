package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the animated height while the header grows over the screen or shrinks back to its
 * measured height.
 */
public final class HeaderHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View header;

    public HeaderHideUpdateListener(View header) {
        this.header = header;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        header.setLayoutParams(params);
    }
}
