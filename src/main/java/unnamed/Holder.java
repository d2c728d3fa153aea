package unnamed;

/**
 * Holds one value.
 */
public class Holder<T> {
    public T value;
}
