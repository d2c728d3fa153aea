/*
 * Runs a one-time copy of app-stored locale tags into the platform locale service and then raises
 * a static done flag. It reads the current framework locales first and writes the stored tags only
 * when that list is empty. Enabling a component through the package manager records completion
 * across later runs.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

public final class LocaleMigrator implements Runnable {
    public final Context kind;

    // On API 33+, hands the stored app locales to the framework once, then disables the metadata holder component
    @Override
    public final void run() {
        // Below API 33 there is nothing to migrate, so only the done flag is set.
        if (Build.VERSION.SDK_INT < 33) {
            androidx.appcompat.app.e.f_3 = true;
            return;
        }
        ComponentName componentName = new ComponentName(this.kind, "androidx.appcompat.app.AppLocalesMetadataHolderService");
        // State 1 means enabled. Once the component is enabled, later runs skip straight to
        // setting the flag.
        if (this.kind.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
            LocaleSet locales;
            if (PlatformVersions.isAtLeastT()) {
                Object localeManager = null;
                // Walks weakly held delegates and uses the first one that is still alive and has a
                // context. Collected delegates and null contexts are skipped, and if none
                // qualifies the locales count as empty.
                IndexedIterator iterator = androidx.appcompat.app.e.g_2.new ElementIterator();
                while (iterator.hasNext()) {
                    androidx.appcompat.app.e delegate = (androidx.appcompat.app.e) ((WeakReference) iterator.next()).get();
                    if (delegate == null) continue;
                    Context context = delegate.e();
                    if (context == null) continue;
                    localeManager = context.getSystemService("locale");
                    break;
                }
                if (localeManager != null) {
                    locales = LocaleSet.wrap(androidx.appcompat.app.e.b.a(localeManager));
                } else {
                    locales = LocaleSet.EMPTY;
                }
            } else {
                // On the other branch the statically cached locales are used, and a null value is
                // treated as empty.
                locales = androidx.appcompat.app.e.c_3;
                locales = locales == null ? LocaleSet.EMPTY : locales;
            }
            // Stored tags are written only when the framework has no locales, so locales that are
            // already set are never overwritten.
            if (locales.delegate.list.isEmpty()) {
                String storedTags = androidx.appcompat.app.g.b(this.kind);
                Object localeManager = this.kind.getSystemService("locale");
                if (localeManager != null) {
                    androidx.appcompat.app.e.b.b(localeManager, androidx.appcompat.app.e.a.a(storedTags));
                }
            }
            // Flag 1 is DONT_KILL_APP, so enabling the component does not restart the app.
            this.kind.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
        }
        androidx.appcompat.app.e.f_3 = true;
    }

    public LocaleMigrator(Context context) {
        this.kind = context;
    }
}
