package unnamed;

import android.os.RemoteException;

/**
 * String helpers. An instance is also the service action that tells the companion service this app
 * has connected.
 */
public final class TextUtil implements GameServiceConnector.ServiceAction {

    @Override
    public void accept(IGVCommunicationInternal service) throws RemoteException {
        service.onConnected();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends the value and then the suffix to the builder and returns the builder's text.
     */
    public static String appendWithSuffix(Object value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
