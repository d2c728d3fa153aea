/*
 * Sets the appearance bits under mask 16 to zero, clearing light navigation bars and leaving the
 * other bits alone.
 */
package unnamed;

import android.view.WindowInsetsController;

public final class WindowInsetsControllerHelper {
    public static void clearLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 16);
    }
}
