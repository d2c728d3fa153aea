// Stand-in for RevenueCat's CacheFetchPolicy (Purchases SDK): how getCustomerInfo may use its cache.
package com.revenuecat.purchases;

public enum CacheFetchPolicy {
    CACHE_ONLY, FETCH_CURRENT, NOT_STALE_CACHED_OR_CURRENT, CACHED_OR_FETCHED
}
