// Stand-in for RevenueCat's PurchasesError (Purchases SDK): an error code with an optional store message.
package com.revenuecat.purchases;

public final class PurchasesError {
    private final PurchasesErrorCode code;
    private final String underlyingErrorMessage;

    public PurchasesError(PurchasesErrorCode code, String underlyingErrorMessage) {
        this.code = code;
        this.underlyingErrorMessage = underlyingErrorMessage;
    }

    @Override
    public String toString() {
        return "PurchasesError(code=" + code + ", underlyingErrorMessage=" + underlyingErrorMessage + ")";
    }
}
