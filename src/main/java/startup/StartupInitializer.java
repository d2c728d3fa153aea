package startup;

import android.app.Application;

import unnamed.GlobalState;

/**
 * First step of the SDK set-up in BaseApplication.onCreate: the shared state gets the application
 * and its debug flags.
 */
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void init(Application application) {
        GlobalState.initialize(application);
    }
}
