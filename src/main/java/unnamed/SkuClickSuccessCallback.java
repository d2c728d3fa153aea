package unnamed;

import android.app.Activity;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.models.StoreTransaction;
import com.syvano.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Store reported the purchase of a chosen package: logs "purchase_success" with the screen it came
 * from and the package (as PurchaseAnalytics does).
 */
public class SkuClickSuccessCallback implements Function2<StoreTransaction, CustomerInfo, Unit> {
    public final Activity activity;
    public final String redirectFrom;
    public final String skuId;

    public SkuClickSuccessCallback(Activity activity, String redirectFrom, String skuId) {
        this.activity = activity;
        this.redirectFrom = redirectFrom;
        this.skuId = skuId;
    }

    @Override
    public Unit invoke(StoreTransaction transaction, CustomerInfo customerInfo) {
        Analytics.EventBuilder event = Analytics.newEventBuilder(activity, "purchase_success");
        event.addParam(redirectFrom, "redirect_from");
        event.addParam(skuId, "sku_type");
        event.log();
        return Unit.INSTANCE;
    }
}
