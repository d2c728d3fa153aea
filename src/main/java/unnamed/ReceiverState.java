package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds whether the companion app has answered a ping broadcast.
 */
public final class ReceiverState {
    public final AtomicBoolean received = new AtomicBoolean(false);
}
