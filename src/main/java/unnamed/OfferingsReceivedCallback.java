/*
 * Success callback of the subscription screen's offerings request. It walks every package of the
 * current offering and writes the store price into the button whose SKU identifier matches.
 * Packages that match neither SKU are skipped, and a button with no matching package keeps its
 * text.
 */
package unnamed;

import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;

import app.subscription.SubscriptionSku;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Fills the two plan buttons of the subscription screen with the prices of the current offering.
 */
public final class OfferingsReceivedCallback implements Function1<Offerings, Unit> {
    public final SubscriptionActivity activity;

    public OfferingsReceivedCallback(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Offerings offerings) {
        Offering current = offerings.getCurrent();
        // No current offering, or a screen that is already finishing, leaves both buttons
        // untouched.
        if (current == null || activity.isFinishing()) {
            return Unit.INSTANCE;
        }
        for (Package aPackage : current.getAvailablePackages()) {
            // getFormatted gives the store's display price, which fills the placeholder of the
            // matching plan's string resource.
            String price = aPackage.getProduct().getPrice().getFormatted();
            if (SubscriptionSku.SHORT_SKU.getIdentifier().equals(aPackage.getIdentifier())) {
                activity.oneMonthButton.setText(activity.getString(R.string.subscription_short_price, price));
            } else if (SubscriptionSku.LONG_SKU.getIdentifier().equals(aPackage.getIdentifier())) {
                activity.twelveMonthsButton.setText(activity.getString(R.string.subscription_long_price, price));
            }
        }
        return Unit.INSTANCE;
    }
}
