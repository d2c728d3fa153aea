/*
 * Removes any render effect from a view by setting it to null; View.setRenderEffect needs API
 * level 31 or newer.
 */
package unnamed;

import android.view.View;

public final class RenderEffectHelper2 {

    public static void clearRenderEffect(View view) {
        view.setRenderEffect(null);
    }

}
