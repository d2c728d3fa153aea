// Stand-in for RevenueCat's models.StoreTransaction (Purchases SDK): a completed store purchase.
package com.revenuecat.purchases.models;

import java.util.List;

public final class StoreTransaction {
    private final String orderId;
    private final List<String> productIds;
    private final long purchaseTime;

    public StoreTransaction(String orderId, List<String> productIds, long purchaseTime) {
        this.orderId = orderId;
        this.productIds = productIds;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "StoreTransaction(orderId=" + orderId + ", productIds=" + productIds + ")";
    }
}
