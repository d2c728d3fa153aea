// Stand-in for RevenueCat's PurchaseParams (Purchases SDK): the package of one purchase attempt (no store screen opens here, so the activity is not kept).
package com.revenuecat.purchases;

import android.app.Activity;

public final class PurchaseParams {
    private final Package aPackage;

    PurchaseParams(Builder builder) {
        this.aPackage = builder.aPackage;
    }

    public Package getPackage() {
        return aPackage;
    }

    public static class Builder {
        final Package aPackage;

        public Builder(Activity activity, Package packageToPurchase) {
            this.aPackage = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(this);
        }
    }
}
