/*
 * Static pass-through to RenderNode.setPivotX, a platform class added in API 29.
 */
package unnamed;

import android.graphics.RenderNode;

public final class RenderNodeCompat {
    public static void setPivotX(RenderNode renderNode, float f) {
        renderNode.setPivotX(f);
    }
}
