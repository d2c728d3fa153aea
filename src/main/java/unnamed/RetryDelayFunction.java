/*
 * Returns an absolute time: 1000 ms × 2^(attempt − 1), capped at 60000 ms, added to
 * TimeSource.current.now(). Attempt 3 gives now + 4000, and attempt 8 gives now + 60000.
 */
package unnamed;

public final class RetryDelayFunction implements TwoArgFunction {
    @Override
    public final Object invoke(Object object, Object obj) {
        int retryAttemptCount = (Integer) obj;
        long delay = (long) (1000.0d * Math.pow(
                2.0d,
                retryAttemptCount - 1
        ));
        return Math.min(delay, 60000L) + TimeSource.current.now();
    }
}
