/*
 * When z is true, this styles the window's navigation bar as light and opaque; when z is false, it
 * only clears the light flag.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarController extends StatusBarBase {
    public StatusBarController(Window window, InsetsHelper window_inset) {
        super(window, window_inset);
    }

    @Override
    public final void applyStatusBarStyle(boolean z) {
        if (z) {
            // Translucent navigation is cleared and system bar backgrounds are enabled so that the
            // light navigation flag can take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setFlagsCompat(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else clearFlagsCompat(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
