package trackers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.ActivityTrackerCallbacks;

/**
 * While the game service runs: when one of the app's own screens comes to the front, the game
 * service is asked to end a session that is ending ("finishNoOpen"), without opening the main
 * screen again, since the user is already in the app.
 */
public final class AppLifecycleTracker extends ActivityTrackerCallbacks {
    private final App app;

    public AppLifecycleTracker(App app) {
        this.app = app;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Context context) {
        app.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("finishNoOpen"));
    }
}
