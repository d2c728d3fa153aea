package unnamed;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.syvano.core.debugpanel.items.DebugPanelItem;

/**
 * Adds one registered debug item's view to the panel container, bound to the panel preferences.
 */
public final class DebugEntryBinder implements GlobalState.Action<Object> {
    public final ViewGroup container;
    public final SharedPreferences preferences;

    public DebugEntryBinder(ViewGroup container, SharedPreferences preferences) {
        this.container = container;
        this.preferences = preferences;
    }

    @Override
    public void accept(Object item) {
        ((DebugPanelItem<?>) item).inflateInto(container, preferences);
    }
}
