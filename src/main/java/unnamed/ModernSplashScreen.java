package unnamed;

import android.app.Activity;

/**
 * Splash screen of the launcher activity from API 31 on. core-splashscreen hands the work to the
 * platform splash screen there, so the install call is the same as the legacy one.
 */
public class ModernSplashScreen extends LegacySplashScreen {

    public ModernSplashScreen(Activity activity) {
        super(activity);
    }
}
