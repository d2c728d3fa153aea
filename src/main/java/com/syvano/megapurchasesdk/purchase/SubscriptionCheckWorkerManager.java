package com.syvano.megapurchasesdk.purchase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.revenuecat.purchases.CacheFetchPolicy;
import com.revenuecat.purchases.Purchases;

import unnamed.SubscriptionManager;

/**
 * Periodic work that asks the purchases SDK for the current customer info, so the subscription
 * state (account hold, grace period, expiry) is kept up to date while the app is not open.
 */
public class SubscriptionCheckWorkerManager extends Worker {
    public SubscriptionCheckWorkerManager(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!Purchases.isConfigured()) {
            return Result.retry();
        }
        Purchases.getSharedInstance().getCustomerInfo(CacheFetchPolicy.FETCH_CURRENT, SubscriptionManager.INSTANCE);
        return Result.success();
    }
}
