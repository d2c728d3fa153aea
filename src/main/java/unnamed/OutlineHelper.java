/*
 * Sets a RenderNode's outline by passing the given Outline straight through.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.RenderNode;

public final class OutlineHelper {

    public static void setOutline(RenderNode renderNode, Outline outline) {
        renderNode.setOutline(outline);
    }

}
