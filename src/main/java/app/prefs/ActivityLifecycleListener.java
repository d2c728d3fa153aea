/*
 * Gives the platform's activity lifecycle callback interface a package-local name without adding
 * methods.
 */
package app.prefs;

import android.app.Application;

public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
}
