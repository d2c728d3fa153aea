package unnamed;

/**
 * Holder of mutable int state (see MutableIntPair).
 */
public interface IntState {
}
