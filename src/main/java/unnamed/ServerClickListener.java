/*
 * Click handler for one server row of the list. A free server, a best-location server or any
 * server for a premium user is returned to ServerListActivity as its result, which ends that
 * screen. Otherwise the user goes to AccountHoldActivity when the subscription is on hold, or else
 * to SubscriptionActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.accounthold.AccountHoldActivity;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

public final class ServerClickListener implements View.OnClickListener {
    public final ServerListAdapter owner;
    public final RemoteServer server;

    public ServerClickListener(ServerListAdapter owner, RemoteServer server) {
        this.owner = owner;
        this.server = server;
    }

    @Override
    public void onClick(View v) {
        ServerListActivity activity = owner.activity;
        activity.getClass();
        if (!server.isFree()) {
            SubscriptionManager.INSTANCE.getClass();
            // Locked servers need a subscription unless they are the best location
            if (!SubscriptionManager.isPremium && !server.isBestLocation()) {
                SubscriptionManager.INSTANCE.getClass();
                if (SubscriptionManager.status == SubscriptionState.ACCOUNT_HOLD) {
                    try {
                        // A failed start is swallowed, and the list stays open with no result.
                        activity.startActivity(new Intent(activity, AccountHoldActivity.class).putExtra("sku", SubscriptionManager.sku));
                    } catch (Exception e) {
                        // ignored
                    }
                    return;
                }
                Intent intent = new Intent(activity, SubscriptionActivity.class);
                // 32768 is the value of Intent.FLAG_ACTIVITY_CLEAR_TASK.
                intent.setFlags(32768);
                intent.putExtra("redirectSubscription", "redirectServerListCross");
                activity.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("remoteServer", server);
        // -1 is Activity.RESULT_OK, and the chosen server travels in the remoteServer extra.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
