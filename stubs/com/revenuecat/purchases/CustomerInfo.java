// Stand-in for RevenueCat's CustomerInfo (Purchases SDK): a customer's entitlements and active subscriptions.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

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

    /** Product ids of the active entitlements. */
    public Set<String> getActiveSubscriptions() {
        Set<String> ids = new LinkedHashSet<>();
        for (Map.Entry<String, EntitlementInfo> entry : entitlements.getActive().entrySet()) {
            ids.add(entry.getValue().getProductIdentifier());
        }
        return Collections.unmodifiableSet(ids);
    }

    public Date getRequestDate() {
        return requestDate;
    }

    @Override
    public String toString() {
        return "CustomerInfo(entitlements=" + entitlements + ", requestDate=" + requestDate + ")";
    }
}
