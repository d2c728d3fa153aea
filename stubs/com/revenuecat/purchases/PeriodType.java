// Stand-in for RevenueCat's PeriodType (Purchases SDK): the kind of period an entitlement is in.
package com.revenuecat.purchases;

public enum PeriodType {
    NORMAL, TRIAL
}
