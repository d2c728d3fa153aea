/*
 * Final step of a purchase flow started by SubscriptionCheckTask. Once the billing session reports
 * ready, it launches the purchase with the outer task's listener and index. On success it stores
 * the sku's period text and id in PurchaseManager and adds the text as a tracked event. Until the
 * session is ready, and after any error, it reschedules itself.
 */
package com.syvano.purchases;

import util.DelayedTask;

import app.ui.PurchaseListener;

import session.BillingSession;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

class PurchaseLaunchTask extends DelayedTask {
    final SubscriptionCheckTask outer;
    /**
     * Fetched by the outer task; its c() value serves both as the stored id and as the input for
     * the period text.
     */
    final SkuDetails details;

    PurchaseLaunchTask(SubscriptionCheckTask outer, SkuDetails details) {
        this.outer = outer;
        this.details = details;
    }

    @Override
    public void run() {
        if (PurchaseManager.isBillingReady()) {
            PurchaseListener listener = outer.listener;
            int index = outer.index;
            // No session or a null launch result both leave purchaseDialogShown false, so nothing
            // is recorded below.
            PurchaseManager.purchaseDialogShown = (Boolean) PurchaseManager.queryWithDefault(session ->
                    launchPurchase(listener, index, session), Boolean.FALSE);
            if (PurchaseManager.purchaseDialogShown) {
                PurchaseManager.lastSkuTitle = PurchaseManager.getSkuPeriodText(details.c());
                PurchaseManager.lastSkuId = details.c();
                PurchaseManager.addTrackedEvent(PurchaseManager.lastSkuTitle);
            }
        } else
            PurchaseManager.getBillingClient().schedule(true, this);
    }

    @Override
    public void onError(@Nullable Exception exception) {
        PurchaseManager.getBillingClient().schedule(true, this);
    }

    private static Boolean launchPurchase(PurchaseListener listener, int index, BillingSession session) {
        return session.launchPurchase(listener, index);
    }
}
