/*
 * Reads the package's version code as a long; that PackageInfo method exists from Android API
 * level 28.
 */
package unnamed;

import android.content.pm.PackageInfo;

public final class PackageVersions {
   public static long getLongVersionCode(PackageInfo pi) {
      return pi.getLongVersionCode();
   }
}
