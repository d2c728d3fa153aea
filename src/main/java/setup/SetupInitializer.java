package setup;

import android.app.Application;

import app.recycler.util.AppConfig;
import app.recycler.util.BgnUtils;

/**
 * Sets the core configuration for this run: debug checks follow the application's debuggable flag.
 */
public final class SetupInitializer {
    private SetupInitializer() {
    }

    public static void init(Application application) {
        AppConfig.debug = BgnUtils.checkDebuggable(application);
    }
}
