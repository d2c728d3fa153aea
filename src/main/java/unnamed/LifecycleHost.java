package unnamed;

import android.content.Context;

/**
 * A host that registers FragmentLifecycleCallbacks and reports whether it is still alive.
 */
public interface LifecycleHost<T> {
    void addLifecycleCallbacks(FragmentLifecycleCallback<T> callback);

    void removeLifecycleCallbacks(FragmentLifecycleCallback<T> callback);

    boolean isAlive();

    Context asContext();
}
