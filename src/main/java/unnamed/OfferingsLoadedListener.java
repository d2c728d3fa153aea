package unnamed;

import android.util.Log;

import com.revenuecat.purchases.Offerings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

/**
 * Offerings requested by the slides screen have arrived; the trial purchase asks for them again
 * when the button is pressed, so they are only logged here.
 */
public final class OfferingsLoadedListener implements Function1<Offerings, Unit> {
    public final PremiumSlidesActivity activity;

    public OfferingsLoadedListener(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Offerings offerings) {
        Log.i("RevenueCatPurchaseMgr", "Current offering fetched successfully: " + offerings.getCurrent());
        return Unit.INSTANCE;
    }
}
