/*
 * Applies a RenderEffect to a RenderNode through RenderNode.setRenderEffect, a platform call from
 * API 31.
 */
package unnamed;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;

public final class RenderEffectHelper {
    public static void applyRenderEffect(RenderNode node, RenderEffect effect) {
            node.setRenderEffect(effect);
    }
}
