package unnamed;

/**
 * A component that tells whether the billing client should be set up while it is shown.
 */
public interface BillingAware {
    boolean shouldInitializeBillingClient();
}
