/*
 * Final class declared with an empty body and no behavior.
 */
package graphics;

public final class SpareGraphicsStub {
}
