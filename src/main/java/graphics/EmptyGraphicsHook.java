/*
 * Exposes one static method that takes nothing and does nothing.
 */
package graphics;

public final class EmptyGraphicsHook {

    public static void noOp() {
    }
}
