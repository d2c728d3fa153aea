package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.Comparator;

/**
 * Orders purchases before they are saved, in the same order BGNBackupAgent.getSubscriptions
 * returns them: oldest purchase time first.
 */
public final class PurchaseSaveComparator implements Comparator<Purchase> {
    @Override
    public int compare(Purchase first, Purchase second) {
        return Long.compare(first.getPurchaseTime(), second.getPurchaseTime());
    }
}
