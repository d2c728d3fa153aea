/*
 * Forwards a color int to a render node's ambient shadow color setter.
 */
package unnamed;

import android.graphics.RenderNode;

public final class AmbientShadowHelper {
    public static void applyAmbientShadowColor(RenderNode renderNode, int color) {
        renderNode.setAmbientShadowColor(color);
    }
}
