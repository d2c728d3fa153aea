/*
 * Tracks HTTP request tasks on a priority thread pool. waitingByKey groups requests under a key,
 * keyByTask maps each request back to its key, and futuresByTask holds each request's Future. The
 * pool orders queued work with TaskComparator and sends rejected work to TaskRejectedHandler,
 * which receives this executor. removeTask clears a request from the two key maps while holding
 * the executor's lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

public final class TaskExecutor2 {
    public final TaskThreadPool pool;
    public static TaskExecutor2 instance;
    public final MultiMap<Object, HttpRequest> waitingByKey;
    public final HashMap<HttpRequest, Object> keyByTask;
    public final HashMap<HttpRequest, Future<?>> futuresByTask;

    public TaskExecutor2() {
        this.waitingByKey = new MultiMap<>();
        this.keyByTask = new HashMap<>();
        this.futuresByTask = new HashMap<>();
        // 11 is PriorityBlockingQueue's default initial capacity, and the queue grows without
        // bound. TaskComparator decides which queued task runs next.
        final PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>(11, new TaskComparator());
        this.pool = new TaskThreadPool(this, workQueue);
        this.pool.setRejectedExecutionHandler(new TaskRejectedHandler(this));
        this.pool.setThreadFactory(new HttpThreadFactory());
    }

    /**
     * Maps a queued Runnable to its RunnableRequest. A TaskWrapper is unwrapped through taskRef,
     * and a RunnableRequest is returned directly. Anything else returns null after getClass, which
     * throws for a null task.
     */
    public static RunnableRequest unwrapTask(Runnable task) {
        RunnableRequest req = null;
        if (task instanceof TaskWrapper) {
            task = (Runnable) ((TaskWrapper) task).taskRef.get();
            req = (RunnableRequest) task;
        } else {
            if (task instanceof RunnableRequest) {
                req = (RunnableRequest) task;
            } else {
                task.getClass();
            }
        }
        return req;
    }

    /**
     * Both maps change under this executor's monitor. The inner synchronized block re-enters the
     * same lock and adds no further ordering, and futuresByTask is left untouched.
     */
    public final void removeTask(final RunnableRequest req) {
        synchronized (this) {
            final Object key = this.keyByTask.get(req);
            synchronized (this) {
                MultiMap<Object, HttpRequest> waitingByKey = this.waitingByKey;
                if (key != null) {
                    List waitingList = (List) waitingByKey.map.get(key);
                    if (waitingList != null) {
                        waitingList.remove(req);
                        // An emptied list is removed, so the key does not linger in waitingByKey
                        // with no requests.
                        if (waitingList.size() == 0) {
                            waitingByKey.map.remove(key);
                        }
                    }
                }
                this.keyByTask.remove(req);
            }
        }
    }
}
