/*
 * Holds the purchase until an ActivityHost is ready, then passes it through onPurchaseRefreshed if
 * that host is a PurchaseListener.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import app.host.ActivityHost;
import app.ui.ActivityCallback;
import app.ui.PurchaseListener;

/**
 * Tells the screen in front that the subscription went on account hold.
 */
public final class AccountHoldCallback implements ActivityCallback {
    @Nullable
    public final Purchase purchase;

    public AccountHoldCallback(@Nullable Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onActivityReady(@NonNull ActivityHost activity) {
        // Hosts that are not PurchaseListeners ignore the event; a null purchase is forwarded
        // unchanged.
        if (activity instanceof PurchaseListener) {
            ((PurchaseListener) activity).onPurchaseRefreshed(purchase);
        }
    }
}
