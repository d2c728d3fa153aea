/*
 * Builds a toast through Toast.makeText and patches the context of its view, if the toast has one,
 * before returning it to the caller to show.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

import safetoast.ToastContextWrapper;

public final class ToastUtils {
    /**
     * The argument i is passed straight through as the Toast duration.
     */
    public static Toast makeToast(Context context, int i, String message) {
        Toast toast = Toast.makeText(context, message, i);
        // A toast that has no view is returned exactly as makeText built it.
        if (null != toast.getView()) {
            View view = toast.getView();
            ToastContextWrapper wrapper = new ToastContextWrapper(context);
            // On API 25 the toast view's context is swapped for a wrapper via reflection
            if (Build.VERSION.SDK_INT == 25) {
                try {
                    Field contextField = android.view.View.class.getDeclaredField("mContext");
                    contextField.setAccessible(true);
                    contextField.set(view, wrapper);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return toast;
    }
}
