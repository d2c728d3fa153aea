/*
 * Groups three unrelated helpers: a listener callback that only casts to PlayerEventListener, an
 * extractor that returns the app's targetSdkVersion as a string, and a formatter that appends
 * formatted text to a buffer.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Arrays;

public final class TargetSdkInfo implements ListenerSet.Consumer, ContextInfo.Extractor {

    @Override
    public void invoke(final Object listener) {
        ((PlayerEventListener)listener).getClass();
    }

    @Override
    public String extract(final Context context) {
        String versionString = "";
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Yields an empty string rather than null when no ApplicationInfo is available; otherwise
        // the level in decimal, such as "33".
        if (appInfo != null) {
            versionString = String.valueOf(appInfo.targetSdkVersion);
        }
        return versionString;
    }

    /**
     * Formats with only the first count params, since copyOf pads with nulls when count exceeds
     * the length, and returns the whole buffer, not just the new text. With buffer "x:", format
     * "%s", params {"a","b"} and count 1, the result is "x:a".
     */
    public static String formatMessage(final Object[] params, final int count, final String format, final StringBuilder buffer) {
        String formatted = String.format(format, Arrays.copyOf(params, count));
        buffer.append(formatted);
        return buffer.toString();
    }
}
