package unnamed;

import app.recycler.util.BoundedList;

/**
 * The list of the last 100 logged analytics events.
 */
public class EventList<E> extends BoundedList<E> {
    public EventList() {
        super(100);
    }
}
