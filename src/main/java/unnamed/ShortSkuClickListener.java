/*
 * On a click, requests the RevenueCat offerings for the short-period SKU, passing success, failure
 * and task callbacks tagged with one event name. It then logs an analytics event chosen by where
 * the user came from and marks the short period as selected on the activity.
 */
package unnamed;

import android.view.View;

import com.revenuecat.purchases.ListenerConversionsCommonKt;
import com.revenuecat.purchases.Purchases;

import com.syvano.analytics.Analytics;

import app.subscription.SubscriptionSku;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Handles the short SKU selection/click.
 */
public final class ShortSkuClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;

    public ShortSkuClickListener(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final String skuId = SubscriptionSku.SHORT_SKU.getIdentifier();
        final SubscriptionActivity.SkuTaskHandler skuTaskHandler = new SubscriptionActivity.SkuTaskHandler(activity);
        // Success and failure are both reported under the same event name and SKU id.
        SkuClickSuccessCallback successCallback = new SkuClickSuccessCallback(activity, "subscription_activity_short_sku_clicked", skuId);
        SkuClickFailureCallback failureCallback = new SkuClickFailureCallback(activity, "subscription_activity_short_sku_clicked", skuId);
        IndexedCallback taskCallback = new IndexedCallback(skuTaskHandler, 1);
        OfferingsHandler offeringsHandler = new OfferingsHandler(activity, skuId, successCallback, taskCallback, failureCallback);
        OfferingsErrorHandler errorHandler = OfferingsErrorHandler.INSTANCE;
        // The fetch result reaches OfferingsHandler through OfferingsSuccessCallback, while
        // failures go to the shared OfferingsErrorHandler through OfferingsErrorCallback.
        ListenerConversionsCommonKt.getOfferingsWith(Purchases.Companion.getSharedInstance(),
                new OfferingsErrorCallback(errorHandler), new OfferingsSuccessCallback(offeringsHandler));

        final String state = activity.redirectSource;

        // A switch on a String throws NullPointerException when redirectSource is null, so it must
        // be set before a click. Unlisted sources log nothing.
        switch (state) {
            case "redirectSettingsRemoveAds":
                Analytics.newEventBuilder(activity, "settings_shortperiod_click")
                        .log();
                break;
            case "redirectDrawer":
                Analytics.newEventBuilder(activity, "nav_view_shortperiod_click")
                        .log();
                break;
            case "redirectActionBar":
                Analytics.newEventBuilder(activity, "home_bar_shortperiod_click")
                        .log();
                break;
            case "redirectPrivacyNote":
                Analytics.newEventBuilder(activity, "privacy_note_shortperiod_click")
                        .log();
                break;
            default:
                break;
        }

        // Set after the request and logging; the two period flags are kept opposite here.
        activity.shortPeriodSelected = true;
        activity.longPeriodSelected = false;
    }
}
