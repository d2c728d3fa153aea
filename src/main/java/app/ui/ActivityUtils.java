/*
 * Holds a bind method that accepts purchase worker callbacks and does nothing.
 */
package app.ui;

public final class ActivityUtils {

    public static void bind(PurchaseWorkerCallbacks callbacks) {}
}
