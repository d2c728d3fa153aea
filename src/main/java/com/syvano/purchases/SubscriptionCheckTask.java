/*
 * First step of opening a buy screen. Queued by PurchaseManager.openBuyScreen, it fetches sku
 * details for its index and gives up quietly when there are none or the listener's activity is no
 * longer valid. Otherwise it starts billing initialization if the session is not ready and
 * schedules a PurchaseLaunchTask that reads this task's index and listener.
 */
package com.syvano.purchases;

import app.recycler.util.BgnUtils;
import util.DelayedTask;
import app.recycler.util.Logger;

import app.ui.PurchaseListener;

import session.BillingSession;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

class SubscriptionCheckTask extends DelayedTask {
    final int index;
    final PurchaseListener listener;

    SubscriptionCheckTask(int priority, int index, PurchaseListener listener) {
        super(priority);
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void run() {
        SkuDetails details = PurchaseManager.queryBilling(session -> fetchSkuDetails(index, session));
        // A null result ends the task without retrying; only an error re-enqueues it.
        if (details == null) {
            Logger.info("BGNPurchasesManager", "Sku details are still null, returning.");
        } else {
            Logger.info("BGNPurchasesManager", "Buy method called with sku: " + details.c());
            if (!PurchaseManager.isActivityValid(listener)) {
                Logger.debug("BGNPurchasesManager", "Activity is not valid, skipping processing. Dumping stack trace.",
                        BgnUtils.isDebuggable() ? new Throwable() : null);
            } else {
                // Initialization is only requested here; PurchaseLaunchTask keeps rescheduling
                // itself until the session reports ready.
                if (!PurchaseManager.isBillingReady()) {
                    PurchaseManager.initBilling(listener.getHostActivity().getApplication());
                    Logger.warn("BGNPurchasesManager", "Billing client is not ready, waiting for initialization.");
                }

                PurchaseManager.getBillingClient().schedule(true, new PurchaseLaunchTask(this, details));
            }
        }
    }

    @Override
    public void onError(@Nullable Exception exception) {
        PurchaseManager.getBillingClient().enqueue(true, this);
    }

    private static SkuDetails fetchSkuDetails(int int_0, BillingSession session) {
        return session.getSkuDetails(int_0);
    }
}
