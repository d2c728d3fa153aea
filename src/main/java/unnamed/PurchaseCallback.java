package unnamed;

import com.android.billingclient.api.Purchase;
import com.syvano.purchases.SubscriptionsBaseActivity;

public final class PurchaseCallback implements PurchaseHostCallback {
    public final Purchase purchase;

    public PurchaseCallback(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final void purchase(PurchaseHost activity) {
        boolean ignorePurchasesFile = PurchaseSettings.ignorePurchasesFile;
        if (activity instanceof SubscriptionsBaseActivity)
            ((SubscriptionsBaseActivity) activity).onPurchasesChanged();
    }
}
