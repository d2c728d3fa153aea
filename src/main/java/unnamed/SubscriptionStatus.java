package unnamed;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

/**
 * A subscription state as PurchasesManager tracks it (SubscriptionState2 is the one
 * implementation), with the purchase it was derived from.
 */
public interface SubscriptionStatus {
    @Nullable
    Purchase getRelatedPurchase();

    SubscriptionStatus setRelatedPurchase(@Nullable Purchase relatedPurchase);

    boolean isActiveSubscription();

    boolean isActivePremiumPurchases();

    boolean requiresTimer();
}
