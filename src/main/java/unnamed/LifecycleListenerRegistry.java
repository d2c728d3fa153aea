/*
 * Fans Glide lifecycle events out to registered listeners. The three *All methods set the
 * destroyed and started flags before they notify anyone, and onAttached reads those flags. A
 * listener attached late is therefore brought to the latest state at once: destroy takes
 * precedence over start, and every other case gets onStop.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerRegistry implements HostListener {
    /**
     * The set is backed by a WeakHashMap, so a listener with no other references drops out without
     * a call to onDetached.
     */
    public final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public boolean destroyed, started;

    @Override
    public final void onAttached(@NonNull LifecycleListener showEvent) {
        this.listeners.add(showEvent);
        // Bring the new listener up to the current state
        if (this.destroyed) showEvent.onDestroy();
        else if (this.started) showEvent.onStart();
        else showEvent.onStop();
    }

    @Override
    public final void onDetached(@NonNull LifecycleListener showEvent) {
        this.listeners.remove(showEvent);
    }

    public final void onDestroyAll() {
        // No method here resets destroyed, so every listener attached after this call gets
        // onDestroy at once.
        this.destroyed = true;
        // The loop walks a snapshot copy, so a listener may attach or detach from inside its own
        // callback without breaking the loop.
        for (LifecycleListener listener : Util.getSnapshot(this.listeners))
            listener.onDestroy();
    }

    public final void onStartAll() {
        this.started = true;
        for (LifecycleListener listener : Util.getSnapshot(this.listeners))
            listener.onStart();
    }

    public final void onStopAll() {
        this.started = false;
        for (LifecycleListener listener : Util.getSnapshot(this.listeners))
            listener.onStop();
    }
}
