// Stand-in for RevenueCat's EntitlementInfos (Purchases SDK): all entitlements of a customer, by identifier.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EntitlementInfos {
    private final Map<String, EntitlementInfo> all;

    public EntitlementInfos(Map<String, EntitlementInfo> all) {
        this.all = Collections.unmodifiableMap(new LinkedHashMap<>(all));
    }

    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }

    @Override
    public String toString() {
        return "EntitlementInfos(all=" + all + ")";
    }
}
