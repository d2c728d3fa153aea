/*
 * Adapts a ViewRunnable to ViewCallbacks.Callback: each call runs it, ignores the argument and
 * returns true.
 */
package unnamed;

public final class CallbackAdapter2 implements ViewCallbacks.Callback {

    public final ViewRunnable runnable;

    public CallbackAdapter2(ViewRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object call(Object obj) {
        this.runnable.run();
        return Boolean.TRUE;
    }
}
