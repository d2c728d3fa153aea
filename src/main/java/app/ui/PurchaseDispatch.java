/*
 * Static helpers acting on a PurchaseListener. Three dispatch methods forward a possibly null
 * Purchase to a listener callback. The remaining methods ignore their arguments and either do
 * nothing or return a fixed value.
 */
package app.ui;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

public final class PurchaseDispatch {

    public static void onPurchaseNoop(PurchaseListener l, @Nullable Purchase p) {}

    public static void onPurchaseIgnored(PurchaseListener l, @Nullable Purchase p) {}

    public static void onPurchaseHidden(PurchaseListener l, @Nullable Purchase p) {}

    /** Returns an empty string. */
    @Deprecated
    public static String getPurchaseTag(PurchaseListener l) { return ""; }

    /** Returns an empty string. */
    @Deprecated
    public static String getPurchaseSku(PurchaseListener l) { return ""; }

    public static void dispatchVerified(PurchaseListener l, @Nullable Purchase p) {
        l.onPurchaseVerified(p);
    }

    public static void dispatchFailed(PurchaseListener l, @Nullable Purchase p) {
        l.onPurchaseFailed(p);
    }

    /**
     * Forwards to onPurchaseRestored, so onPurchaseCancelled is not reached through this helper.
     */
    public static void dispatchCancelled(PurchaseListener l, @Nullable Purchase p) {
        l.onPurchaseRestored(p);
    }

    /**
     * Ignores the listener and returns true.
     */
    public static boolean isPurchaseEnabled(PurchaseListener l) {
        return true;
    }
}
