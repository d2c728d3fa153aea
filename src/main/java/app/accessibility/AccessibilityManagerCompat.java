package app.accessibility;

import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

/**
 * Helper for accessing features in {@link AccessibilityManager}.
 */
public final class AccessibilityManagerCompat {

    /**
     * Callback for touch exploration state changes.
     */
    public interface TouchExplorationListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }

    /**
     * Adds a touch exploration state change listener for accessibility events.
     *
     * @param accessibilityManager The accessibility manager.
     * @param listener The listener.
     * @return If listener was added.
     */
    public static boolean addTouchExplorationListener(
            @NonNull AccessibilityManager accessibilityManager,
            @NonNull final TouchExplorationListener listener) {
        // The listener is wrapped so that callers implement only the small interface above.
        return accessibilityManager.addTouchExplorationStateChangeListener(
                new TouchListenerWrapper(listener));
    }

    /**
     * Removes a touch exploration state change listener for accessibility events.
     *
     * @param accessibilityManager The accessibility manager.
     * @param listener The listener.
     * @return If listener was removed.
     */
    public static boolean removeTouchExplorationListener(
            @NonNull AccessibilityManager accessibilityManager,
            @NonNull final TouchExplorationListener listener) {
        // A fresh wrapper is built here, so removal finds the added one only through the wrapper's
        // equals and hashCode.
        return accessibilityManager.removeTouchExplorationStateChangeListener(
                new TouchListenerWrapper(listener));
    }

    private static final class TouchListenerWrapper
            implements AccessibilityManager.TouchExplorationStateChangeListener {
        final TouchExplorationListener listener;

        TouchListenerWrapper(@NonNull final TouchExplorationListener listener) {
            this.listener = listener;
        }

        /**
         * Two wrappers are equal when their wrapped listeners are equal. Without this, remove
         * would never match the wrapper passed to add.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TouchListenerWrapper)) {
                return false;
            }
            TouchListenerWrapper wrapper = (TouchListenerWrapper) other;
            return listener.equals(wrapper.listener);
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals so that equal wrappers also match in hashed collections.
            return listener.hashCode();
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            // Forwards the new state to the wrapped listener unchanged.
            listener.onTouchExplorationStateChanged(enabled);
        }
    }
}
