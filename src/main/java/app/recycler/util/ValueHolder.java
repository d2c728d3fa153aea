package app.recycler.util;

/**
 * A mutable value that lambdas and listeners can share.
 */
public final class ValueHolder<T> {
    private T value;

    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Stores the new value and returns the one it replaced.
     */
    public T replaceValue(T newValue) {
        T old = value;
        value = newValue;
        return old;
    }
}
