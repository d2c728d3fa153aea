/*
 * Contract for a component that reports whether it is active and can be reset.
 */
package unnamed;

public interface StateHandler {
    boolean isActive();

    void reset();
}
