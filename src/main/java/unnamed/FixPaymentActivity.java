package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receiver (despite the name) of the "free connection is over" notice for account-hold users:
 * opens the Play Store subscriptions page where the payment method can be fixed.
 */
public final class FixPaymentActivity extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("mobi.evnetor.gamingvpn.FIX_PAYMENT_BROADCAST_ACTION".equals(intent.getAction())) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }
}
