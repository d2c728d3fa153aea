/*
 * Refreshes purchases in two passes on the app context, in-app purchases first and subscriptions
 * second. Each list goes to handlePurchases, with false for in-app and true for subscriptions.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class PurchaseSyncRunnable implements Runnable {
    @Override
    public final void run() {
        Context context = AppContextHolder.getContext();
        ArrayList<String> inAppList = PurchaseQuery.getInAppPurchases(context, PurchaseSync.purchaseClient);
        PurchaseSync.handlePurchases(PurchaseSync.INSTANCE, context, inAppList, false);
        Object purchaseClient = PurchaseSync.purchaseClient;
        ArrayList<String> subsList = null;
        // The subscription query is skipped when the reporter excludes this class, and a failure
        // is reported; in either case handlePurchases still runs, with a null list.
        if (!ErrorReporter.skippedClasses.contains(PurchaseQuery.class)) {
            try {
                PurchaseQuery query = PurchaseQuery.INSTANCE;
                subsList = query.extractSkus(query.queryPurchases(context, "subs", purchaseClient));
            } catch (Throwable th) {
                ErrorReporter.report(PurchaseQuery.class, th);
            }
        }
        PurchaseSync.handlePurchases(PurchaseSync.INSTANCE, context, subsList, true);
    }
}
