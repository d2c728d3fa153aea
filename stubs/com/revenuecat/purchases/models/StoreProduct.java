// Stand-in for RevenueCat's models.StoreProduct (Purchases SDK): a store product with its id and price.
package com.revenuecat.purchases.models;

public final class StoreProduct {
    private final String id;
    private final Price price;

    public StoreProduct(String id, Price price) {
        this.id = id;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public Price getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "StoreProduct(id=" + id + ", price=" + price + ")";
    }
}
