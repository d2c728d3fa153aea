package unnamed;

/**
 * A free-premium grant found by PurchasesManager.ensureSubscriptionStatus: the state it resolves
 * to and whether purchases are to be restored.
 */
public final class FreePremiumGrant {
    public final boolean restorePurchases;
    public final SubscriptionState2 state;

    public FreePremiumGrant(boolean restorePurchases, SubscriptionState2 state) {
        this.restorePurchases = restorePurchases;
        this.state = state;
    }
}
