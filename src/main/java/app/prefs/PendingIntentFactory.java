/*
 * Creates activity, broadcast and service PendingIntents with the caller's flags. When
 * AppConfig.useMutabilityFlags is set, a mutability flag is added to them.
 */
package app.prefs;

import app.recycler.util.AppConfig;
import app.recycler.util.BgnUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PendingIntentFactory {
    /**
     * Zero below API 31, so update-current intents get no extra flag on older systems.
     */
    private static final int mutableFlag = (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

    public static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, withMutabilityFlags(flags));
    }

    public static PendingIntent getBroadcastIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, withMutabilityFlags(flags));
    }

    public static PendingIntent getServiceIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, withMutabilityFlags(flags));
    }

    // Intents that update an existing one are made mutable, all others immutable.
    private static int withMutabilityFlags(int flags) {
        // With the setting off, the caller's flags pass through unchanged.
        if (!AppConfig.useMutabilityFlags) {
            return flags;
        }
        // For example, FLAG_UPDATE_CURRENT on API 33 becomes FLAG_UPDATE_CURRENT | FLAG_MUTABLE,
        // while flags of 0 become FLAG_IMMUTABLE.
        return flags | (BgnUtils.hasFlag(flags, PendingIntent.FLAG_UPDATE_CURRENT) ? mutableFlag : PendingIntent.FLAG_IMMUTABLE);
    }
}
