package app.recycler.util;

import java.util.ArrayList;

/**
 * A list keeping only the last capacity elements added: adding to a full list drops the oldest.
 */
public class BoundedList<E> extends ArrayList<E> {
    public final int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E element) {
        boolean added = super.add(element);
        while (size() > capacity) {
            remove(0);
        }
        return added;
    }
}
