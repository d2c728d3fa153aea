package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether purchase timing that the server gives relative to boot is counted on the elapsed-realtime
 * clock (SubscriptionState2.getStateText). Off unless set.
 */
public final class ElapsedRealTimeFlag {
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    private ElapsedRealTimeFlag() {
    }
}
