package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import mobi.evnetor.gamingvpn.utils.PermissionHelper;

/**
 * Checks of the permissions the game bubble needs (usage access, drawing over other apps) and of
 * the app's foreground state.
 */
public final class ActivityCheck {

    private ActivityCheck() {
    }

    /**
     * Usage access and overlay are both granted.
     */
    public static boolean check(Context context) {
        return PermissionHelper.hasOverlayAndUsagePermission(context);
    }

    /**
     * The permission tutorial (AnimationActivity) has nothing to ask for once both permissions are
     * granted.
     */
    public static boolean shouldSkipAnimation(Context context) {
        return check(context);
    }

    /**
     * Usage access is granted: the permission popup's poller brings its screen back then.
     */
    public static boolean isReady(Context context) {
        return hasUsageAccess(context);
    }

    public static boolean hasUsageAccess(Context context) {
        return PermissionHelper.hasUsageStatsPermission(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        return hasUsageAccess(context);
    }

    /**
     * This app's process is in the foreground (a screen of it is visible to the user).
     */
    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
