package unnamed;

import android.app.Activity;

import androidx.core.splashscreen.SplashScreen;

/**
 * Splash screen of the launcher activity before API 31: installs the core-splashscreen compat
 * splash (the window's splash theme until the first frame, then postSplashScreenTheme).
 * Must be installed before the activity's super.onCreate.
 */
public class LegacySplashScreen {
    public final Activity activity;
    public SplashScreen splashScreen;

    public LegacySplashScreen(Activity activity) {
        this.activity = activity;
    }

    public SplashScreen install() {
        splashScreen = SplashScreen.installSplashScreen(activity);
        return splashScreen;
    }
}
