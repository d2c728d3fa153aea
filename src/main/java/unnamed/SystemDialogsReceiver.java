package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The process-wide receiver for ACTION_CLOSE_SYSTEM_DIALOGS (home or recent-apps key). It stays
 * registered while {@link #services} is not empty; BubbleService keeps the registration in step
 * with that list.
 */
public final class SystemDialogsReceiver extends BroadcastReceiver {

    public static final ArrayList<BubbleService> services = new ArrayList<>();
    public static final SystemDialogsReceiver instance = new SystemDialogsReceiver();

    /** Whether {@link #instance} is registered; guards against a second (un)registration. */
    public boolean registered;

    private SystemDialogsReceiver() {
    }

    /**
     * Like app.boost.GamingService.onFocusChanged, the bubble services take no action when the
     * system dialogs close; the bubble stays as it is.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
