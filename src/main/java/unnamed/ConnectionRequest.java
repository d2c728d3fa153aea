package unnamed;

/**
 * Work that needs a usable connection from ConnectionPool.
 */
public interface ConnectionRequest {
    void onConnectionAvailable(PooledConnection connection);
}
