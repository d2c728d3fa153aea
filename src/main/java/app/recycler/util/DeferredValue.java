package app.recycler.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Work waiting on one view event (attach, detach, pre-draw): the queued tasks or predicates, the
 * listener registered for the event while active, and whether the event has already happened.
 */
final class DeferredValue<T> {
    private final List<Runnable> pendingRunnables = new ArrayList<>();
    private final List<BgnUtils.Transformer<View, Boolean>> pendingPredicates = new ArrayList<>();
    private T value;
    private boolean active = false;
    private boolean loaded = false;

    List<Runnable> getPendingRunnables() {
        return pendingRunnables;
    }

    List<BgnUtils.Transformer<View, Boolean>> getPendingPredicates() {
        return pendingPredicates;
    }

    void runWhenLoaded(Runnable task) {
        pendingRunnables.add(task);
    }

    /**
     * Queues a predicate for the view; the view is passed again when the predicate runs.
     */
    void testWhenLoaded(View target, BgnUtils.Transformer<View, Boolean> predicate) {
        pendingPredicates.add(predicate);
    }

    void setValue(T value) {
        this.value = value;
    }

    T getValue() {
        return value;
    }

    /**
     * Registers the value through the given action and marks it active.
     */
    void bindActive(BgnUtils.Consumer<T> register) {
        if (value != null && !active) {
            register.accept(value);
            active = true;
        }
    }

    /**
     * Unregisters the value through the given action if it is active.
     */
    void unbindActive(BgnUtils.Consumer<T> unregister) {
        if (value != null && active) {
            unregister.accept(value);
        }
        active = false;
    }

    boolean isActive() {
        return active;
    }

    void markLoaded() {
        loaded = true;
        pendingRunnables.clear();
        pendingPredicates.clear();
    }

    boolean isLoaded() {
        return loaded;
    }
}
