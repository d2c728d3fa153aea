package unnamed;

import android.widget.Toast;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Tells the user that the named server could not be reached after the retries.
 */
public final class ConnectionFailedRunnable implements Runnable {
    public final MainActivity activity;
    public final String serverName;

    public ConnectionFailedRunnable(MainActivity activity, String serverName) {
        this.activity = activity;
        this.serverName = serverName;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed()) {
            Toast.makeText(activity, activity.getString(R.string.main_failed_to_connect, serverName), Toast.LENGTH_SHORT).show();
        }
    }
}
