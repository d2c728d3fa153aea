/*
 * Wraps the WindowId of a scene root so that roots sharing a window compare equal and hash alike;
 * both equality and hashCode use that WindowId, read once at construction.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.WindowId;

import androidx.annotation.NonNull;

public final class WindowIdKey {
    public final WindowId windowId;

    public WindowIdKey(@NonNull ViewGroup sceneRoot) {
        this.windowId = sceneRoot.getWindowId();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof WindowIdKey && ((WindowIdKey) o).windowId.equals(windowId);
    }

    @Override
    public final int hashCode() {
        return windowId.hashCode();
    }
}
