package common;

import android.app.Application;

import app.prefs.SharedPreferencesWrapper;

/**
 * Prepares the multi-process shared preferences the analytics module reads its state from.
 */
public final class ProcessInitializer {
    private ProcessInitializer() {
    }

    public static void init(Application application) {
        SharedPreferencesWrapper.init(application);
    }
}
