/*
 * Final class with no members; it holds no state or logic.
 */
package graphics;

public final class BlankGraphicsStub {
}
