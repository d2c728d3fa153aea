package unnamed;

import android.app.Activity;

/**
 * Failure logger of the trial purchase (same event form as the subscription screen's).
 */
public final class PurchaseErrorLogger extends SkuClickFailureCallback {
    public PurchaseErrorLogger(Activity activity, String eventName, String skuId) {
        super(activity, eventName, skuId);
    }
}
