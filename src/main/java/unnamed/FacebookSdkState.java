package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Facebook SDK start state: initialized once the SDK was started, fullyInitialized once automatic
 * logging was turned on (guarded by this class).
 */
public final class FacebookSdkState {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static boolean fullyInitialized = false;

    private FacebookSdkState() {
    }
}
