/*
 * Final class with an empty body; nothing here runs or stores anything.
 */
package graphics;

public final class EmptyGraphicsStub {
}
