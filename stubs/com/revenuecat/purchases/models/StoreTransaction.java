// Stand-in for RevenueCat's models.StoreTransaction (Purchases SDK): a completed store purchase.
package com.revenuecat.purchases.models;

import java.util.List;

/**
 * Holds only an order id and product ids with no getters, unlike the SDK's StoreTransaction, which
 * exposes both and also carries purchase time and token.
 */
public final class StoreTransaction {
    private final String orderId;
    private final List<String> productIds;

    public StoreTransaction(String orderId, List<String> productIds) {
        this.orderId = orderId;
        this.productIds = productIds;
    }

    @Override
    public String toString() {
        return "StoreTransaction(orderId=" + orderId + ", productIds=" + productIds + ")";
    }
}
