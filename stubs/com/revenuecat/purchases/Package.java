// Stand-in for RevenueCat's Package (Purchases SDK): an offering's entry that wraps one store product.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

/**
 * Equality is identity here, unlike the SDK's data class, which compares fields.
 */
public final class Package {
    private final String identifier;
    private final StoreProduct product;
    private final String offering;

    public Package(String identifier, StoreProduct product, String offering) {
        this.identifier = identifier;
        this.product = product;
        this.offering = offering;
    }

    public String getIdentifier() {
        return identifier;
    }

    public StoreProduct getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "Package(identifier=" + identifier + ", product=" + product + ", offering=" + offering + ")";
    }
}
