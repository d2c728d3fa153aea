package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the getter (on the handler it is posted to), stores the result in the holder, then marks
 * the result set and wakes the thread waiting on lock.
 */
public final class BlockingCallTask implements Runnable {
    public final GlobalState.ResultHolder resultHolder;
    public final ElapsedTimeGetter getter;
    public final Object lock;
    public final AtomicBoolean resultSet;

    public BlockingCallTask(GlobalState.ResultHolder resultHolder, ElapsedTimeGetter getter, Object lock, AtomicBoolean resultSet) {
        this.resultHolder = resultHolder;
        this.getter = getter;
        this.lock = lock;
        this.resultSet = resultSet;
    }

    @Override
    public void run() {
        Object result = getter.get(null);
        synchronized (lock) {
            resultHolder.value = result;
            resultSet.set(true);
            lock.notifyAll();
        }
    }
}
