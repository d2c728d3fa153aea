package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * A screen or worker registered with PurchasesManager (pendingWorkers / listenAllWorkers) for the
 * billing client's answers.
 */
public interface PurchasesListener extends BillingAware {
    /**
     * True puts the listener in listenAllWorkers, which makes every status change dispatch.
     */
    boolean isListenAllChanges();

    /**
     * True unregisters every instance of the listener's class at once.
     */
    boolean isRemoveAllInstances();

    void onPurchasesReady(List<SkuDetails> purchases);
}
