/*
 * Runs on the frame after the layout pass: it shows the real container, schedules the delayed
 * overlay hide and then runs the optional finish callback.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.view.Choreographer;
import android.view.View;

class SwapFrameCallback implements Choreographer.FrameCallback {
    final SwapLayoutListener listener;

    SwapFrameCallback(SwapLayoutListener swapLayoutListener) {
        this.listener = swapLayoutListener;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        DragLayer.getContainerViewFor(this.listener.layer).setVisibility(View.VISIBLE);
        this.listener.choreographer.postFrameCallback(new HideFrameCallback(this));
        // The finish callback runs right away, before the overlay is hidden a few frames later.
        Runnable afterSwapCallback = this.listener.onFinished;
        if (afterSwapCallback != null) {
            afterSwapCallback.run();
        }
    }
}
