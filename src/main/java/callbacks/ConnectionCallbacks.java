package callbacks;

/**
 * Told by GBCommunicationService when the companion game booster has bound it and says it is
 * connected.
 */
public interface ConnectionCallbacks {
    void onRemoteConnected();
}
