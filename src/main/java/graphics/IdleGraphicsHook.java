/*
 * Holds one static no-argument method whose body is empty.
 */
package graphics;

public final class IdleGraphicsHook {

    public static void noOp() {
    }
}
