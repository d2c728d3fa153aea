package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-safe queue of pending tasks holding at most the given number; offer refuses more.
 */
public class TaskQueue<T> extends LinkedBlockingQueue<T> {
    public TaskQueue(int capacity) {
        super(capacity);
    }
}
