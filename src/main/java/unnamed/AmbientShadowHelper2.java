/*
 * Sets a view's outline ambient shadow color from a packed ARGB int.
 */
package unnamed;

import android.view.View;

public final class AmbientShadowHelper2 {

    public static void setAmbientShadowColor(int color, View view) {
        view.setOutlineAmbientShadowColor(color);
    }
}
