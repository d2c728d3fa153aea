/*
 * Removes the given purchases from the stored subscription list and writes the rest back. run
 * reads the current list through BGNBackupAgent.getSubscriptions and drops the given purchases and
 * their order IDs from BGNBackupAgent.orderIds. It then sorts the remainder with
 * PurchaseSaveComparator and stores it under key "a" as Base64-encoded JSON of PurchaseInfo
 * entries.
 */
package com.syvano.manifest.backupagent;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import unnamed.Base64Util;
import unnamed.GlobalState;
import unnamed.PurchaseSaveComparator;

/**
 * Removes the given purchases from the stored subscriptions and saves the remaining ones.
 */
public final class PurchaseSaveTask implements Runnable {
    /**
     * Raw list; run casts it to List<Purchase>, so each element must be a Purchase.
     */
    public final List purchases;

    public PurchaseSaveTask(List purchases) {
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        List<Purchase> currentPurchases = BGNBackupAgent.getSubscriptions();
        if (currentPurchases != null) {
            currentPurchases.removeAll(purchases);
            if (BGNBackupAgent.orderIds != null) {
                try {
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        BGNBackupAgent.orderIds.remove(purchase.getOrderId());
                    }
                } catch (ConcurrentModificationException ignored) {
                }
            }
        }

        if (currentPurchases != null) {
            List<BGNBackupAgent.PurchaseInfo> list = new ArrayList<>();
            GlobalState.sort(currentPurchases, new PurchaseSaveComparator());
            for (Purchase purchase : currentPurchases) {
                list.add(new BGNBackupAgent.PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature()));
            }

            // An empty remainder is still saved, as an encoded empty JSON array.
            String purchaseJson = Base64Util.encode(BGNBackupAgent.gson.toJson(list));
            BGNBackupAgent.waitForPrefs();
            BGNBackupAgent.saveString("a", purchaseJson);
        }
    }
}
