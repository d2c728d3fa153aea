/*
 * Small UI helpers: a clamped progress percentage, an mm:ss duration string, and a switch between
 * normal and full-screen system UI that depends on the SDK level, which is read once into
 * sdkVersion.
 */
package app.util;

import android.os.Build;
import android.view.View;

public class UiUtils {
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int percent(long progress, long total) {
        int rate = 0;
        // The division is done in double; for example, progress 1 and total 3 give 33.33, which is
        // cut to 33. A total of 0 or less leaves the rate at 0.
        if (total > 0) rate = (int) (progress * 1.0 / total * 100);
        // Clamps the rate to 0..100, so negative progress gives 0 and progress past total gives
        // 100.
        return Math.min(Math.max(0, rate), 100);
    }

    // Formats a duration in milliseconds as mm:ss
    public static String formatDuration(long duration) {
        StringBuilder builder = new StringBuilder();

        // Minutes are not wrapped at the hour: 3,725,000 ms gives 62 minutes and 5 seconds, which
        // is written as "62:05".
        long minute = duration / (1 * 60 * 1000);
        long second = (duration % ((1 * 60 * 60 * 1000))) % (1 * 60 * 1000) / 1000;

        if (minute >= 10) {
            builder.append(minute);
        } else if (minute > 0) {
            builder.append(0).append(minute);
        } else {
            builder.append(0).append(0);
        }
        builder.append(":");

        if (second >= 10) {
            builder.append(second);
        } else if (second > 0) {
            builder.append(0).append(second);
        } else {
            builder.append(0).append(0);
        }

        return builder.toString();
    }

    public static void setImmersiveMode(View view, boolean show) {
        if (view == null) return;

        if (show) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, the immersive flags hide both the status and navigation bars;
                // older levels fall back to low-profile mode, and Jelly Bean adds fullscreen to
                // it.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
