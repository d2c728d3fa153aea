package unnamed;

import android.os.Bundle;

/**
 * Lifecycle callback of a fragment-like host, such as the base dialog fragment. Every event
 * has an empty default, so a callback implements only the events it reacts to.
 */
public interface FragmentLifecycleCallback<T> {
    default void onCreate(T host, Bundle savedInstanceState) {
    }

    default void onStart(T host) {
    }

    default void onResume(T host) {
    }

    default void onPause(T host) {
    }

    default void onStop(T host) {
    }

    default void onDestroyView(T host) {
    }

    default void onDestroy(T host) {
    }

    default void onRelease(T host) {
    }

    default void onWindowFocusChanged(T host, boolean hasFocus) {
    }

    default void onFocusChanged(T host, boolean hasFocus) {
    }

    default void onVisibilityChanged(T host, boolean visible) {
    }

    default void onFinishing(T host) {
    }

    default void onBackPressed(T host) {
    }

    default void onDismiss(T host) {
    }
}
