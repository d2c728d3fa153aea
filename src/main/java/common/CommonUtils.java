package common;

import java.util.Iterator;
import java.util.List;

/**
 * Null-safe helpers for lists and small functional types.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public interface Transformer<T, U> {
        U apply(T value);
    }

    public interface Consumer<T> {
        void accept(T value);
    }

    public interface Predicate<T> {
        boolean test(T value);
    }

    /** Calls the consumer for each item; a null list does nothing. */
    public static <T> void forEachSafe(List<T> list, Consumer<T> consumer) {
        if (list == null) {
            return;
        }
        for (T item : list) {
            consumer.accept(item);
        }
    }

    /** Removes the items that match; a null list does nothing. Returns whether any was removed. */
    public static <T> boolean removeIfSafe(List<T> list, Predicate<T> filter) {
        if (list == null) {
            return false;
        }
        boolean removed = false;
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (filter.test(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
