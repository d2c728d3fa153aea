package unnamed;

/**
 * A connection handed out by ConnectionPool.
 */
public interface PooledConnection {
    /**
     * False once the connection can no longer serve requests.
     */
    boolean isUsable();
}
