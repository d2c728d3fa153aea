package unnamed;

import com.syvano.core.ActivityEventTask;
import com.syvano.core.BGNBaseActivity;

/**
 * First step of the debug panel: its screen view is sent once the panel first has focus.
 */
public final class DebugPanelInit {
    public final BGNBaseActivity activity;

    public DebugPanelInit(BGNBaseActivity activity) {
        this.activity = activity;
        ActivityEventTask.sendActivityEvent(activity, "Debug_screen_view");
    }
}
