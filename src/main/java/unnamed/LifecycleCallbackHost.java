package unnamed;

/**
 * A fragment-like host whose lifecycle events reach FragmentLifecycleCallbacks.
 */
public interface LifecycleCallbackHost<T> {
    boolean hasWindowFocus();

    boolean isFragmentResumed();

    boolean isAlive();

    void removeLifecycleCallbacks(FragmentLifecycleCallback<T> callback);

    void onWindowFocusChanged(boolean hasFocus);
}
