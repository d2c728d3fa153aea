package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.SharedPreferencesWrapper;
import app.recycler.util.BgnUtils;

/**
 * Opens a preferences file through the multi-process wrapper, which reads the raw file from the
 * given source under a file lock.
 */
public class PreferenceFactory implements BgnUtils.Supplier<SharedPreferences> {

    private final Context context;
    private final String name;
    private final BasePreferenceSource source;

    public PreferenceFactory(Context context, String name, BasePreferenceSource source) {
        this.context = context;
        this.name = name;
        this.source = source;
    }

    @Override
    public SharedPreferences get() {
        return SharedPreferencesWrapper.openPrefs(context, name, source);
    }
}
