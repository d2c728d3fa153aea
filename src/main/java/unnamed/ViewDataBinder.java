package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Base class which helps to bind a {@link SharedPreferences} view and its state when
 * modified.
 *
 * @param <Data> The data type to be used to decide about the view state.
 */
public abstract class ViewDataBinder<Data> {
    /**
     * These fields start as null and are not set anywhere in this class.
     */
    public FlagStore store;
    public View view;
    public SharedPreferences preferences;
    public String key;
    public Data value;
    public final GlobalState.ValueCallback<Data> callback;
    public final String name;

    public ViewDataBinder(@Nullable String name, @Nullable GlobalState.ValueCallback<Data> callback) {
        this.callback = callback;
        this.name = name;
    }

    /**
     * Stores a boolean value under the name and passes the value to the callback.
     */
    public final void commit() {
        // Nothing is stored when store is null, name is empty, or value is not a Boolean.
        if (store != null && !TextUtils.isEmpty(name)) {
            // Only boolean values are stored.
            if (value instanceof Boolean) {
                store.putBoolean((String) name, (Boolean) value);
            }
        }
        // The callback runs even when nothing was stored, and it may receive null.
        if (callback != null) callback.onValue(value);
    }

    public abstract void initialize();

    public abstract int getViewType();

    public abstract void bindView(View view, SharedPreferences preferences);
}
