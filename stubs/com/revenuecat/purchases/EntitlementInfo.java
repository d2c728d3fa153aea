// Stand-in for RevenueCat's EntitlementInfo (Purchases SDK): one entitlement's state and dates.
package com.revenuecat.purchases;

import java.util.Date;

/**
 * The identifier and willRenew are stored but have no getters, unlike the SDK's EntitlementInfo,
 * so they show only in toString. Other SDK fields, such as the store and the purchase dates, are
 * absent.
 */
public final class EntitlementInfo {
    private final String identifier;
    private final boolean isActive;
    private final boolean willRenew;
    private final PeriodType periodType;
    private final String productIdentifier;
    private final boolean isSandbox;
    private final Date expirationDate;
    private final Date unsubscribeDetectedAt;
    private final Date billingIssueDetectedAt;

    public EntitlementInfo(String identifier, boolean isActive, boolean willRenew, PeriodType periodType,
                           String productIdentifier, boolean isSandbox, Date expirationDate,
                           Date unsubscribeDetectedAt, Date billingIssueDetectedAt) {
        this.identifier = identifier;
        this.isActive = isActive;
        this.willRenew = willRenew;
        this.periodType = periodType;
        this.productIdentifier = productIdentifier;
        this.isSandbox = isSandbox;
        this.expirationDate = expirationDate;
        this.unsubscribeDetectedAt = unsubscribeDetectedAt;
        this.billingIssueDetectedAt = billingIssueDetectedAt;
    }

    public boolean isActive() {
        return isActive;
    }

    public PeriodType getPeriodType() {
        return periodType;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public boolean isSandbox() {
        return isSandbox;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Date getUnsubscribeDetectedAt() {
        return unsubscribeDetectedAt;
    }

    public Date getBillingIssueDetectedAt() {
        return billingIssueDetectedAt;
    }

    @Override
    public String toString() {
        return "EntitlementInfo(identifier=" + identifier + ", isActive=" + isActive + ", periodType=" + periodType
                + ", productIdentifier=" + productIdentifier + ")";
    }
}
