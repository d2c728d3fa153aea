/*
 * Returns the signatures array of the PackageInfo fetched with flag 64; an unknown package name
 * throws NameNotFoundException.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;

public class PackageSignatureReader {
    @NonNull
    public Signature[] getSignatures(@NonNull PackageManager packageManager, @NonNull String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }
}
