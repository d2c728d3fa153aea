package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.recycler.util.BgnUtils;

/**
 * Opens the plain platform preferences file of the given name.
 */
public class BasePreferenceSource implements BgnUtils.Supplier<SharedPreferences> {

    private final Context context;
    private final String name;

    public BasePreferenceSource(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public SharedPreferences get() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
