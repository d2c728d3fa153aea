/*
 * Empty final class; it has no fields, constructors or methods declared.
 */
package graphics;

public final class ShellGraphicsStub {
}
