package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * Server button of the main screen: opens the server list; the pick comes back to
 * MainActivity.onActivityResult as request 1000.
 */
public final class SelectServerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SelectServerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipPauseFinish = true;
        activity.startActivityForResult(new Intent(activity, ServerListActivity.class), 1000);
    }
}
