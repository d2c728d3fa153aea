package app.recycler.util;

/**
 * Wraps a value so that sets compare it with a caller-given equality. The hash code is constant,
 * so hashed sets fall back to that equality.
 */
final class ComparedValue<T> {
    private final T value;
    private final BgnUtils.Equality<T> equality;

    ComparedValue(T value, BgnUtils.Equality<T> equality) {
        this.value = value;
        this.equality = equality;
    }

    T getValue() {
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ComparedValue)) return false;
        return equality.equals(value, ((ComparedValue<T>) other).value);
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
