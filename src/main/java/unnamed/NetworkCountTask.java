/*
 * A ConfigFlag built with 0 that reports a fixed trace name and offers a static instance slot.
 */
package unnamed;

public final class NetworkCountTask extends ConfigFlag {
    public static NetworkCountTask instance;

    public NetworkCountTask() {
        super(0);
    }

    @Override
    public final String getTraceName() {
        return "com.google.firebase.perf.NetworkEventCountBackground";
    }
}
