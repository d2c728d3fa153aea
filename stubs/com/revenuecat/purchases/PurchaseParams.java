// Stand-in for RevenueCat's PurchaseParams (Purchases SDK): the activity and package of one purchase attempt.
package com.revenuecat.purchases;

import android.app.Activity;

public final class PurchaseParams {
    private final Activity activity;
    private final Package aPackage;

    PurchaseParams(Builder builder) {
        this.activity = builder.activity;
        this.aPackage = builder.aPackage;
    }

    public Activity getActivity() {
        return activity;
    }

    public Package getPackage() {
        return aPackage;
    }

    public static class Builder {
        final Activity activity;
        final Package aPackage;

        public Builder(Activity activity, Package packageToPurchase) {
            this.activity = activity;
            this.aPackage = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(this);
        }
    }
}
