package unnamed;

import android.view.WindowManager;

/**
 * A helper class to set {@code layoutInDisplayCutoutMode} in {@link
 * WindowManager.LayoutParams}
 */
public final class DisplayCutoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        // Takes effect only when the params are applied to the window. Requires API 28.
        params.layoutInDisplayCutoutMode = mode;
    }

}
