package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.SharedPreferencesWrapper;

/**
 * The preferences the analytics module keeps its switches in (the app's default preferences).
 */
public final class ExtraHolder {
    private ExtraHolder() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return SharedPreferencesWrapper.openDefault(context);
    }
}
