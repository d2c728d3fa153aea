/*
 * Combines the BillingHost and ActivityHost roles with six purchase-outcome callbacks. Each
 * callback takes a Billing Library Purchase that may be null.
 */
package app.ui;

import app.host.ActivityHost;
import app.host.BillingHost;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener extends BillingHost, ActivityHost {
    void onPurchaseCancelled(@Nullable Purchase purchase);
    void onPurchaseFailed(@Nullable Purchase purchase);
    void onPurchaseRestored(@Nullable Purchase purchase);
    void onPurchasePending(@Nullable Purchase purchase);
    void onPurchaseRefreshed(@Nullable Purchase purchase);
    void onPurchaseVerified(@Nullable Purchase purchase);
}
