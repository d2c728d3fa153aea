package unnamed;

/**
 * A value that carries a fixed type code (see TypedString).
 */
public interface TypedValue {
    int getType();
}
