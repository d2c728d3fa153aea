package mobi.evnetor.gamingvpn.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mobi.evnetor.gamingvpn.ui.App;
import unnamed.AppLoader;
import unnamed.ReceiverCompat;

/**
 * Registered while the game service runs: an app installed or removed runs the apps scan again,
 * which adds the new games and drops the removed ones from the games database.
 */
public final class InstallGameControlReceiver extends BroadcastReceiver {
    private boolean registered = false;

    public void register(App app) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        ReceiverCompat.registerExported(app, this, filter);
        registered = true;
    }

    public void unregister(App app) {
        if (!registered) {
            return;
        }
        app.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new AppLoader(context.getApplicationContext()).execute();
    }
}
