/*
 * A layer that draws nothing and reports empty bounds. getBounds lets the base class run first and
 * then overwrites its result with a zero rectangle, and drawLayer does nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class ClearBoundsLayer extends BaseLayer {

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        outBounds.set(0.0F, 0.0F, 0.0F, 0.0F);
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix mat, int alpha) {
    }

    public ClearBoundsLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
    }
}
