/*
 * Declares only an empty final class with no members at all.
 */
package graphics;

public final class HollowGraphicsStub {
}
