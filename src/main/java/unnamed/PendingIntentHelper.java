/*
 * adjustFlags adds FLAG_IMMUTABLE to the caller's flags on API 23 and up and leaves them unchanged
 * below that; getActivity builds an activity PendingIntent with the adjusted flags.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * PendingIntent factory that adds FLAG_IMMUTABLE, required from Android 12 on.
 */
public final class PendingIntentHelper {
    public static int adjustFlags(int flags) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The bitwise OR keeps every flag already set; for example FLAG_UPDATE_CURRENT stays,
            // and immutability is added.
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, adjustFlags(flags));
    }
}
