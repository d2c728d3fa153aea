/*
 * An empty final class that carries no members or logic.
 */
package graphics;

public final class VacantGraphicsStub {
}
