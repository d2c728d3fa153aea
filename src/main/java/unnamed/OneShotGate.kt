/*
 * Lets one claim through at a time: tryAcquire succeeds only while unclaimed, whatever the event,
 * and release clears the claim.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

class OneShotGate : TransitionBase<EventKind<*>>() {
    private val claimed = AtomicReference<Any?>(null)
    public override fun tryAcquire(event: EventKind<*>): Boolean {
        return claimed.compareAndSet(null, GATE_CLAIMED)
    }

    public override fun release(event: EventKind<*>): Array<out Effect> {
        claimed.set(null)
        return EMPTY_EFFECTS
    }
}
