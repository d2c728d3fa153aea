package app.ui;

/**
 * Listener registered with PurchaseManager for purchase acknowledgements (see ActivityUtils.bind).
 */
public interface PurchaseWorkerCallbacks {
}
