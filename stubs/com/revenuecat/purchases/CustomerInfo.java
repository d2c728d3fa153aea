// Stand-in for RevenueCat's CustomerInfo (Purchases SDK): a customer's entitlements and active subscriptions.
package com.revenuecat.purchases;

import java.util.Date;

/**
 * Only the entitlements can be read back here. The SDK's CustomerInfo also gives active
 * subscriptions and more.
 */
public final class CustomerInfo {
    private final EntitlementInfos entitlements;
    private final Date requestDate;

    public CustomerInfo(EntitlementInfos entitlements, Date requestDate) {
        this.entitlements = entitlements;
        this.requestDate = requestDate;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    @Override
    public String toString() {
        return "CustomerInfo(entitlements=" + entitlements + ", requestDate=" + requestDate + ")";
    }
}
