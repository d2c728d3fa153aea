package app.function;

/**
 * Supplies a value of type {@code T}.
 */
public interface Supplier<T> {

    /**
     * @return the supplied value.
     */
    T get();
}
