// Stand-in for RevenueCat's CacheFetchPolicy (Purchases SDK): how getCustomerInfo may use its cache.
package com.revenuecat.purchases;

public enum CacheFetchPolicy {
    FETCH_CURRENT
}
