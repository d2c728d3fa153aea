package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue holding at most capacity elements: offering to a full queue drops the oldest first.
 */
public class BoundedQueue<E> extends ConcurrentLinkedQueue<E> {
    public final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(E element) {
        while (size() >= capacity && poll() != null) {
            // Drop from the head until there is room.
        }
        return super.offer(element);
    }
}
