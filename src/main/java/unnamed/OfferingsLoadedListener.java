package unnamed;

import android.util.Log;
import android.widget.TextView;

import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;

import app.subscription.SubscriptionSku;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

/**
 * Offerings requested by the slides screen have arrived: the trial button shows the price of the
 * trial package (charged when the free trial ends). The purchase asks for the offerings again when
 * the button is pressed.
 */
public final class OfferingsLoadedListener implements Function1<Offerings, Unit> {
    public final PremiumSlidesActivity activity;

    public OfferingsLoadedListener(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Offerings offerings) {
        Log.i("RevenueCatPurchaseMgr", "Current offering fetched successfully: " + offerings.getCurrent());
        Offering current = offerings.getCurrent();
        if (current == null || activity.isFinishing()) {
            return Unit.INSTANCE;
        }
        for (Package aPackage : current.getAvailablePackages()) {
            if (SubscriptionSku.TRIAL.getIdentifier().equals(aPackage.getIdentifier())) {
                TextView trialButton = activity.findViewById(R.id.ac_premium_slides_btn_free);
                trialButton.setText(activity.getString(R.string.premium_slides_trial_price,
                        aPackage.getProduct().getPrice().getFormatted()));
            }
        }
        return Unit.INSTANCE;
    }
}
