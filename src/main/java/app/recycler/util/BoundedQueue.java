package app.recycler.util;

/**
 * A queue holding at most capacity elements; offering to a full queue drops the oldest first.
 */
public class BoundedQueue<E> extends unnamed.BoundedQueue<E> {
    public BoundedQueue(int capacity) {
        super(capacity);
    }
}
