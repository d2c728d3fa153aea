// Stand-in for RevenueCat's PurchasesErrorCode (Purchases SDK): error kinds with their descriptions.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    UnknownError("Unknown error."),
    PurchaseCancelledError("Purchase was cancelled."),
    StoreProblemError("There was a problem with the store."),
    ProductNotAvailableForPurchaseError("The product is not available for purchase."),
    ConfigurationError("There is an issue with your configuration.");

    private final String description;

    PurchasesErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
