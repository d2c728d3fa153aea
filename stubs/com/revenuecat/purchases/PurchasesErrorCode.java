// Stand-in for RevenueCat's PurchasesErrorCode (Purchases SDK): the error kinds the stand-in reports.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    StoreProblemError
}
