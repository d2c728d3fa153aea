package unnamed;

/**
 * The connection while no billing client is set up: not connected.
 */
public final class DefaultConnection implements Connection {
    public static final DefaultConnection INSTANCE = new DefaultConnection();

    private DefaultConnection() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
