/*
 * Shows toasts with a wrapped context and a rate limit. showAccessibilityToast builds a styled
 * toast prompting for accessibility access and passes it to showToastSafely. That method wraps the
 * toast view's context and maps the toast duration to milliseconds. It shows the toast only if the
 * previous one shown here has had that long to finish, with lastToastTimeMs carrying state between
 * calls.
 */
package unnamed;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;

import mobi.evnetor.gamingvpn.R;
import safetoast.ToastContextWrapper;
import styledtoast.ToastBuilder;

public final class ToastHelper {

    /**
     * Uptime in milliseconds when a toast was last shown here; starts at 0.
     */
    public static long lastToastTimeMs;

    public static void showAccessibilityToast(final FragmentActivity activity) {
        // Exceptions thrown while building or showing the toast are ignored.
        try {
            showToastSafely(
                    activity,
                    ToastBuilder.create(
                            activity,
                            activity.getString(R.string.request_accesibility_toast),
                            activity.getDrawable(R.drawable.ic_gaming_foreground),
                            activity.getColor(R.color.colorPrimary),
                            activity.getColor(R.color.white),
                            3500, true, true)
            );
        } catch (final Exception ignore) {
        }
    }

    public static void showToastSafely(final Context context, final Toast toast) {
        View toastView = toast.getView();

        Context safeContext = new ToastContextWrapper(context);
        // Only on API 25 is the view's private mContext replaced with the wrapper through
        // reflection; if that fails the error is printed and showing continues.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
            try {
                Field mContextField = View.class.getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(toastView, safeContext);
            } catch (Throwable e) {
                MutableContextWrapper contextWrapper = new MutableContextWrapper(toastView.getContext());
                contextWrapper.setBaseContext(safeContext);
                e.printStackTrace();
            }
        else {
            MutableContextWrapper contextWrapper = new MutableContextWrapper(toastView.getContext());
            contextWrapper.setBaseContext(safeContext);
        }


        final long toastDuration;
        final int duration = toast.getDuration();

        switch (duration) {
            // LENGTH_LONG and LENGTH_SHORT are flags, not times, so they map to 3500 and 2000 ms;
            // any other value is taken as milliseconds.
            case Toast.LENGTH_LONG:
                toastDuration = 3500;
                break;
            case Toast.LENGTH_SHORT:
                toastDuration = 2000;
                break;
            default:
                toastDuration = duration;
                break;
        }

        final long timeMs = SystemClock.uptimeMillis();

        // Uses the new toast's duration, not the previous one's; e.g. after a show at uptime
        // 10000, a long toast is shown only from 13500 on.
        if (timeMs >= lastToastTimeMs + toastDuration) {
            toast.show();
            lastToastTimeMs = SystemClock.uptimeMillis();
        }
    }
}
