/*
 * Waits for the drag layer's reveal view to finish a layout pass, then shows that view and hides
 * and frees the foreground bitmap over later Choreographer frames. onGlobalLayout unregisters
 * itself and posts a first frame callback. That callback makes the reveal view visible, posts a
 * second callback and runs the optional onRevealed hook. The second callback re-posts itself until
 * it has run three times, then hides the foreground view, clears its drawable and recycles the
 * bitmap. Both nested callbacks share the three final fields set at construction.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.DebugTrace;

/**
 * Listener implementation that handles revealing the DragLayer after its layout pass and then
 * releases the foreground bitmap.
 */
public final class DragLayerRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Choreographer choreographer;
    public final DragLayer dragLayer;
    /**
     * Optional hook run on the frame the reveal view becomes visible; null skips it.
     */
    public final Runnable onRevealed;

    public DragLayerRevealListener(DragLayer dragLayer, Choreographer choreographer, Runnable onRevealed) {
        super();
        this.dragLayer = dragLayer;
        this.choreographer = choreographer;
        this.onRevealed = onRevealed;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering makes the reveal run once, not on every later layout; a ViewTreeObserver
        // that is no longer alive throws on use, so isAlive is checked first.
        if (dragLayer.revealView.getViewTreeObserver().isAlive()) {
            dragLayer.revealView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }

        Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public final void doFrame(long l) {
                // Make sure that the items are visible
                dragLayer.revealView.setVisibility(View.VISIBLE);
                Choreographer.FrameCallback removeForegroundDrawableCallback = new Choreographer.FrameCallback() {
                    /**
                     * Number of frames already waited before the foreground bitmap is released.
                     */
                    public int frameCount = 0;

                    @Override
                    public final void doFrame(long l) {
                        // Post-increment re-posts on counts 0 and 1, so the release runs on the
                        // third call and the foreground stays up two frames after the reveal.
                        if (frameCount++ < 2) {
                            choreographer.postFrameCallback(this);
                        } else {
                            // Make the bitmap invisible and release it.
                            dragLayer.foregroundView.setVisibility(View.INVISIBLE);
                            Drawable drawable = dragLayer.foregroundView.getDrawable();

                            // Only a BitmapDrawable yields a bitmap to free; any other drawable
                            // stays set on the now invisible view.
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                // The drawable is detached before recycle so the view no longer
                                // references the bitmap being recycled.
                                dragLayer.foregroundView.setImageDrawable(null);

                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                };
                choreographer.postFrameCallback(removeForegroundDrawableCallback);

                // Runs after the release callback is posted, in the same frame the reveal view
                // becomes visible.
                if (null != onRevealed) {
                    onRevealed.run();
                }
            }
        };

        choreographer.postFrameCallback(frameCallback);
        // Marks the trace right after posting, before either frame callback has run.
        DebugTrace.mark("DragLayer");
    }
}
