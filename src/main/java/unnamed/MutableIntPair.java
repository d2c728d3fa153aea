/*
 * Mutable holder of two int values, both starting at zero.
 */
package unnamed;

public final class MutableIntPair implements IntState {
    public int primary;
    public int secondary;
}
