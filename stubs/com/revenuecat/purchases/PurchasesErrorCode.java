// Stand-in for RevenueCat's PurchasesErrorCode (Purchases SDK): error kinds with their descriptions.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    StoreProblemError("There was a problem with the store.");

    private final String description;

    PurchasesErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
