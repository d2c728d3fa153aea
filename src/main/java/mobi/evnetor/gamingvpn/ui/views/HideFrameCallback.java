/*
 * Last step of the view swap. After a short frame delay it hides the layer's overlay image and
 * releases its bitmap, so the temporary image stays up while the real container gets frames to
 * draw.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Choreographer;
import android.view.View;

class HideFrameCallback implements Choreographer.FrameCallback {
    final SwapFrameCallback frameCallback;
    int frameCount;

    HideFrameCallback(SwapFrameCallback callback) {
        this.frameCallback = callback;
        this.frameCount = 0;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        int i = this.frameCount;
        this.frameCount = i + 1;
        // Wait a few frames before hiding the overlay image
        if (i < 2) {
            this.frameCallback.listener.choreographer.postFrameCallback(this);
            return;
        }
        DragLayer.getOverlayImageView(this.frameCallback.listener.layer).setVisibility(View.INVISIBLE);
        Drawable backgroundDrawable = DragLayer.getOverlayImageView(this.frameCallback.listener.layer).getDrawable();
        if (backgroundDrawable instanceof BitmapDrawable) {
            Bitmap bkgBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
            // The drawable is cleared before the bitmap is recycled, so the view no longer refers
            // to it.
            DragLayer.getOverlayImageView(this.frameCallback.listener.layer).setImageDrawable(null);
            DragLayer.recycleBitmapFor(this.frameCallback.listener.layer, bkgBitmap);
        }
    }
}
