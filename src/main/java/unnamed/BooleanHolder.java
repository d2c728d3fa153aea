package unnamed;

/**
 * A mutable holder read and written through its public value.
 */
public final class BooleanHolder<T> {
    public T value;

    public BooleanHolder(T value) {
        this.value = value;
    }
}
