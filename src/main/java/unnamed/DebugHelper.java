package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvano.analytics.Analytics;
import com.syvano.core.BaseApplication;
import com.syvano.manifest.BGNDefaultPanelActivity;

import app.debugpanel.DebugPanel;
import app.debugpanel.DebugScreenHandler;

/**
 * State and switch binding of the default debug panel. The switches show and change the
 * DebugPanel flags; a flag that is not allowed is shown disabled.
 */
public final class DebugHelper {
    /**
     * Intent extra key telling whether the password box is shown (shared with DebugPanel).
     */
    public static final byte[] showPasswordKey = DebugScreenHandler.passwordKey;

    public final BGNDefaultPanelActivity activity;
    public boolean preCreated = false;
    public View extraInfoContainer;
    public TextView extraInfoText;

    public DebugHelper(BGNDefaultPanelActivity activity) {
        this.activity = activity;
    }

    public void bindSwitch(CompoundButton button, String key) {
        button.setChecked(DebugPanel.readFlag(key));
        button.setOnCheckedChangeListener((view, checked) -> onSwitchChanged(key, checked));
        DebugScreenHandler.setSwitchEnabled(button, key, DebugPanel.isAllowed(key));
        View row = (ViewGroup) button.getParent();
        // A row that is not locked toggles its switch when tapped.
        if (DebugPanel.isAllowed(key)) {
            row.setOnClickListener(null);
        } else {
            row.setOnClickListener(view -> button.toggle());
        }
    }

    private void onSwitchChanged(String key, boolean checked) {
        Analytics.newEventBuilder(activity, "Debug_screen_" + key + "_switch_" + (checked ? "on" : "off")).log();
        DebugPanel.setFlag((BaseApplication) activity.getApplication(), key, checked);
    }
}
