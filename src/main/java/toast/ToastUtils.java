/*
 * Thin wrappers over Toast.makeText for string resource ids; show builds and displays in one call.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain text toasts from string resources.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /**
     * duration goes straight to Toast.makeText.
     */
    public static void show(Context context, int resId, int duration) {
        makeText(context, resId, duration).show();
    }
}
