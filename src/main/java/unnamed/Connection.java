package unnamed;

/**
 * The billing client's connection as PurchasesManager sees it.
 */
public interface Connection {
    boolean isConnected();
}
