package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.host.ActivityHost;

/**
 * Whether a tracked screen is on show: it has an activity that is at least started.
 */
public final class ScreenVisibilityCheck {
    public Boolean isVisible(ActivityHost screen) {
        AppCompatActivity activity = screen.hasActivity() ? screen.getActivity() : null;
        return activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
