/*
 * Animator that pauses natively when AppHelper.isOverlayEnabled is true, and otherwise emulates
 * pausing by cancelling and later restarting from the saved play time.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.ValueAnimator;

import mobi.evnetor.gamingvpn.utils.AppHelper;

public class PausableAnimator extends ValueAnimator {
  private long savedPlayTime;

  public static PausableAnimator ofFloats(float... values) {
    PausableAnimator animator = new PausableAnimator();
    animator.setFloatValues(values);
    return animator;
  }

  @Override
  public void pause() {
    if (AppHelper.isOverlayEnabled) {
      super.pause();
    } else {
      savedPlayTime = getCurrentPlayTime();
      cancel();
    }
  }

  @Override
  public void resume() {
    if (AppHelper.isOverlayEnabled) {
      super.resume();
    } else {
      start();
      // Seeking after start restores the position that start reset; a resume without a prior pause
      // restarts from zero, since savedPlayTime is then zero.
      setCurrentPlayTime(savedPlayTime);
      savedPlayTime = 0;
    }
  }
}
