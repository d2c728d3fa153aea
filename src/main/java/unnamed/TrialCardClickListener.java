package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Trial card of the server list: opens the subscription screen, with the server list as source.
 */
public final class TrialCardClickListener implements View.OnClickListener {
    public final ServerListActivity activity;

    public TrialCardClickListener(ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SubscriptionActivity.class)
                .putExtra("redirectSubscription", "redirectServerListCross"));
    }
}
