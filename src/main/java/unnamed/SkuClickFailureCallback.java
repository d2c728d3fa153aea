package unnamed;

import android.app.Activity;

import com.revenuecat.purchases.PurchasesError;
import com.syvano.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Store refused the purchase of a chosen package (or the user cancelled): logs "purchase_fail"
 * with the screen it came from and the package (as PurchaseAnalytics does).
 */
public class SkuClickFailureCallback implements Function2<PurchasesError, Boolean, Unit> {
    public final Activity activity;
    public final String redirectFrom;
    public final String skuId;

    public SkuClickFailureCallback(Activity activity, String redirectFrom, String skuId) {
        this.activity = activity;
        this.redirectFrom = redirectFrom;
        this.skuId = skuId;
    }

    @Override
    public Unit invoke(PurchasesError error, Boolean userCancelled) {
        Analytics.EventBuilder event = Analytics.newEventBuilder(activity, "purchase_fail");
        event.addParam(redirectFrom, "redirect_from");
        event.addParam(skuId, "sku_type");
        event.log();
        return Unit.INSTANCE;
    }
}
