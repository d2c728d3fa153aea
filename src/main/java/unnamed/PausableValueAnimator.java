/*
 * Adds a pause and resume path for platforms without native animator pausing, chosen by
 * PlatformSupport.supportsPause, that cancels on pause and restarts at the saved play time on
 * resume.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class PausableValueAnimator extends ValueAnimator {

    public long pausedPlayTime;

    @Override
    public void resume() {
        if (PlatformSupport.supportsPause) {
            super.resume();
        } else {
            // Restart and seek back to the play time saved on pause.
            start();
            setCurrentPlayTime(pausedPlayTime);
            pausedPlayTime = 0;
        }
    }

    @Override
    public void pause() {
        if (PlatformSupport.supportsPause) {
            super.pause();
        } else {
            pausedPlayTime = getCurrentPlayTime();
            cancel();
        }
    }
}
