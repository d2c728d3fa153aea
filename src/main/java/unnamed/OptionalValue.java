/*
 * Holder in which a null value means empty: EMPTY and the no-argument constructor give empty
 * instances, while the one-argument constructor raises on null.
 */
package unnamed;

public final class OptionalValue<T> {

    public static final OptionalValue EMPTY = new OptionalValue();

    public final T value;

    public OptionalValue(T value) {
        if (value == null) {
            NullErrors.raise("value for optional is empty.");
            throw null;
        }
        this.value = value;
    }

    public OptionalValue() {
        this.value = null;
    }

    public final T getValue() {
        if (value == null) {
            // Empty instances raise here instead of returning null.
            MissingValueErrors.raise("No value present");
        }
        return value;
    }

    public final boolean isPresent() {
        return value != null;
    }
}
