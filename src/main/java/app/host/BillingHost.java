package app.host;

/**
 * A screen that shows the billing state (PurchaseListener adds the purchase callbacks).
 */
public interface BillingHost {
}
