package unnamed;

import android.app.Activity;

/**
 * Success logger of the trial purchase (same event form as the subscription screen's).
 */
public final class PurchaseResultLogger extends SkuClickSuccessCallback {
    public PurchaseResultLogger(Activity activity, String eventName, String skuId) {
        super(activity, eventName, skuId);
    }
}
