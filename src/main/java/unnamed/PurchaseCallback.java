/*
 * Activity callback that, once an activity is ready, reports the held purchase as pending if that
 * activity implements PurchaseListener; other activities are left alone.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import app.host.ActivityHost;
import app.ui.ActivityCallback;
import app.ui.PurchaseListener;

public final class PurchaseCallback implements ActivityCallback {
    public final Purchase purchase;

    public PurchaseCallback(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final void onActivityReady(@NonNull ActivityHost activity) {
        boolean ignorePurchasesFile = PurchasesManager.ignorePurchasesFile;
        if (activity instanceof PurchaseListener)
            ((PurchaseListener) activity).onPurchasePending(purchase);
    }
}
