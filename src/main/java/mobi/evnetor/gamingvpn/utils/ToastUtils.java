/*
 * Shows toasts built by ToastBuilder after pointing each toast's view at a ToastContextWrapper
 * around the caller's context. showErrorToast shows the fixed permission warning at once.
 * showToastThrottled drops a toast unless the new toast's own duration has passed since the last
 * toast was shown.
 */
package mobi.evnetor.gamingvpn.utils;

import styledtoast.ToastBuilder;
import safetoast.ToastContextWrapper;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

import mobi.evnetor.gamingvpn.R;

public class ToastUtils {
    /**
     * Uptime in ms of the last toast shown through the throttle, shared by all callers; the
     * starting value of 0 lets the first toast through.
     */
    private static long lastToastTime = 0;

    /**
     * Maps the two Toast constants to 2000 and 3500 ms and treats any other value as a length
     * already in ms.
     */
    private static long getToastDuration(int duration) {
        switch (duration) {
            case Toast.LENGTH_SHORT:
                return 2000;
            case Toast.LENGTH_LONG:
                return 3500;
            default:
                return duration;
        }
    }

    /**
     * Not throttled, and any failure while building or showing is swallowed.
     */
    public static void showErrorToast(Context context) {
        try {
            Toast toast = ToastBuilder.create(
                    context,
                    context.getString(R.string.error_grant_permission),
                    ContextCompat.getDrawable(context, R.drawable.benefit_warning_enabled),
                    ContextCompat.getColor(context, R.color.txt_color_light),
                    ContextCompat.getColor(context, R.color.vpn_connection_button_transparent_bg),
                    3500,
                    true,
                    true
            );
            ToastUtils.attachContext(toast.getView(), new ToastContextWrapper(context));
            toast.show();
        } catch (Exception ignore) {
        }
    }

    // Points the view at the given context; on API 25 the field is set by reflection
    private static void attachContext(@NonNull View attachedView, @NonNull Context activity) {
        // On API 25 only, the view's mContext field is replaced directly by reflection.
        if (android.os.Build.VERSION.SDK_INT == 25) {
            try {
                final Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(attachedView, activity);
            } catch (Throwable t) {
                // Field could not be set, wrap the view's context instead
                new MutableContextWrapper(attachedView.getContext()).setBaseContext(activity);
                t.printStackTrace();
            }

        } else {
            new MutableContextWrapper(attachedView.getContext()).setBaseContext(activity);
        }
    }

    public static void showToastThrottled(Context context, Toast toast) {
        ToastUtils.attachContext(toast.getView(), new ToastContextWrapper(context));
        // Example: with a toast last shown at uptime 10000, a new LENGTH_SHORT toast at 11500
        // gives 11500 < 12000, so it is dropped. The time is updated only when a toast is actually
        // shown.
        if (SystemClock.uptimeMillis() >= ToastUtils.lastToastTime + ToastUtils.getToastDuration(toast.getDuration())) {
            toast.show();

            ToastUtils.lastToastTime = SystemClock.uptimeMillis();
        }
    }
}
