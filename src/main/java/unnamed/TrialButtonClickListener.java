/*
 * Handles a tap on the trial button of the premium slides screen. It fetches offerings from the
 * shared Purchases instance. The handler it passes holds the trial SKU identifier, result and
 * error loggers tagged with the same event name, and an action that wraps a FinishRunnable for the
 * activity. It then logs an analytics click event named after where the user was redirected from,
 * with the SKU identifier as a parameter.
 */
package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;
import com.revenuecat.purchases.ListenerConversionsCommonKt;
import com.revenuecat.purchases.Purchases;

import app.subscription.SubscriptionSku;
import mobi.evnetor.gamingvpn.ui.premiumslides.FinishRunnable;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

public final class TrialButtonClickListener implements View.OnClickListener {
    public final PremiumSlidesActivity activity;

    public TrialButtonClickListener(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SubscriptionSku trialSku = SubscriptionSku.TRIAL;
        String identifier = trialSku.getIdentifier();
        FinishRunnable finishRunnable = new FinishRunnable(activity);
        PurchaseResultLogger resultLogger =
                new PurchaseResultLogger(activity, "premium_slides_screen_trial_clicked", identifier);
        PurchaseErrorLogger errorLogger =
                new PurchaseErrorLogger(activity, "premium_slides_screen_trial_clicked", identifier);
        ActionAdapter onPurchased = new ActionAdapter(finishRunnable, 1);
        OfferingsHandler offeringsHandler =
                new OfferingsHandler(activity, identifier, resultLogger, onPurchased, errorLogger);
        // Load the offerings, then start the purchase of the trial product.
        ListenerConversionsCommonKt.getOfferingsWith(Purchases.Companion.getSharedInstance(),
                new OfferingsErrorFunction(OfferingsErrorHandler.INSTANCE),
                new OfferingsFunction(offeringsHandler));

        String eventName;
        // A switch on a String throws NullPointerException when redirectSource is null. Any
        // unlisted source falls to an empty event name, which is still passed to the event builder
        // and logged.
        switch (activity.redirectSource) {
            case "redirectHomeCross":
                eventName = "home_screen_trial_click";
                break;
            case "redirectBoostComplete":
                eventName = "boost_complete_trial_click";
                break;
            case "redirectAfterBoost":
                eventName = "after_boost_trial_click";
                break;
            case "redirectServerListCross":
                eventName = "server_screen_trial_click";
                break;
            case "redirectNotification":
                eventName = "notification_trial_click";
                break;
            default:
                eventName = "";
        }

        Analytics.EventBuilder clickEvent = Analytics.newEventBuilder(activity, eventName);
        clickEvent.addParam(trialSku.getIdentifier(), "sku_name");
        clickEvent.log();
    }
}
