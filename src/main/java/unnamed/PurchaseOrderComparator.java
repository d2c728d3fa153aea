package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.Comparator;

/**
 * Orders the backed-up purchases from the oldest to the newest purchase time.
 */
public final class PurchaseOrderComparator implements Comparator<Purchase> {
    @Override
    public int compare(Purchase first, Purchase second) {
        return Long.compare(first.getPurchaseTime(), second.getPurchaseTime());
    }
}
