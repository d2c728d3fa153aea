/*
 * Click handler on the subscription screen for the twelve-month SKU. It fetches RevenueCat
 * offerings and hands the result, together with success, failure and task callbacks, to an
 * OfferingsHandler. It then logs a click event chosen by the screen's redirect source and marks
 * the long period as the selected offer.
 */
package unnamed;

import android.view.View;

import com.revenuecat.purchases.ListenerConversionsCommonKt;
import com.revenuecat.purchases.Purchases;
import com.syvano.analytics.Analytics;

import app.subscription.SubscriptionSku;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Handles the long SKU (twelve months) click: starts its purchase and marks the long period as
 * the chosen offer.
 */
public final class TwelveMonthsClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;
    public final int kind;

    public TwelveMonthsClickListener(SubscriptionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        final String skuId = SubscriptionSku.LONG_SKU.getIdentifier();
        // The success and failure callbacks get the same event name and SKU id. The task callback
        // wraps the activity's SkuTaskHandler with index 1.
        SkuClickSuccessCallback successCallback = new SkuClickSuccessCallback(activity, "subscription_activity_long_sku_clicked", skuId);
        SkuClickFailureCallback failureCallback = new SkuClickFailureCallback(activity, "subscription_activity_long_sku_clicked", skuId);
        IndexedCallback taskCallback = new IndexedCallback(new SubscriptionActivity.SkuTaskHandler(activity), 1);
        OfferingsHandler offeringsHandler = new OfferingsHandler(activity, skuId, successCallback, taskCallback, failureCallback);
        // Fetch errors go to the shared OfferingsErrorHandler. Successful results go to the
        // OfferingsHandler built above.
        ListenerConversionsCommonKt.getOfferingsWith(Purchases.Companion.getSharedInstance(),
                new OfferingsErrorCallback(OfferingsErrorHandler.INSTANCE), new OfferingsSuccessCallback(offeringsHandler));

        // Only these four sources log an event; any other source, such as redirectServerListCross,
        // logs nothing. A switch on a null String throws NullPointerException, so redirectSource
        // must be set.
        switch (activity.redirectSource) {
            case "redirectSettingsRemoveAds":
                Analytics.newEventBuilder(activity, "settings_longperiod_click").log();
                break;
            case "redirectDrawer":
                Analytics.newEventBuilder(activity, "nav_view_longperiod_click").log();
                break;
            case "redirectActionBar":
                Analytics.newEventBuilder(activity, "home_bar_longperiod_click").log();
                break;
            case "redirectPrivacyNote":
                Analytics.newEventBuilder(activity, "privacy_note_longperiod_click").log();
                break;
            default:
                break;
        }

        // The flags change as soon as the click is handled, whatever the purchase later yields.
        activity.shortPeriodSelected = false;
        activity.longPeriodSelected = true;
    }
}
