/*
 * Looks up the package information of the Google Play Store app on the device with caller-supplied
 * flags.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PlayStoreInfo {

    public static PackageInfo getPlayStoreInfo(PackageManager packageManager, PackageManager.PackageInfoFlags flags)
        throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the package is not installed; this overload with
        // PackageInfoFlags exists from API 33.
        return packageManager.getPackageInfo("com.android.vending", flags);
    }
}
