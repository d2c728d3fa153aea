/*
 * Contains a single static method that performs no work when called.
 */
package graphics;

public final class NoOpGraphicsHook {

    public static void noOp() {
    }
}
