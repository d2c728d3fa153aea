package unnamed;

import androidx.annotation.NonNull;

import com.syvano.core.AbstractLifecycleCallbacks;
import com.syvano.core.BGNBaseActivity;

/**
 * Lifecycle callback of a BGNBaseActivity that can be switched off with active. On release it
 * turns itself off and leaves the activity.
 */
public abstract class ActivityCallback extends AbstractLifecycleCallbacks<BGNBaseActivity> {
    public boolean active = true;

    @Override
    public void onRelease(@NonNull BGNBaseActivity host) {
        active = false;
        host.removeLifecycleCallbacks(this);
    }
}
