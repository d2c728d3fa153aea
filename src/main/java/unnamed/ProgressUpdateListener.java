/*
 * Animator listener that mirrors a bar animation's value as a rounded percentage text (value times
 * 100) on an after-boost progress row.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

/**
 * Follows the score bar's animation with the percentage text of the progress row.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final RecyclerView.ViewHolder holder;

    public ProgressUpdateListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values and the holder must be a ProgressHolder, or the
        // casts throw ClassCastException; for example 0.426f becomes 43%.
        float progress = (Float) animation.getAnimatedValue();
        ((AfterBoostAdapter.ProgressHolder) holder).progressPercentageText.setText(Math.round(progress * 100) + "%");
    }
}
