package com.syvano.core;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Interface describing a fragment host, which exposes the fragment's visibility
 * to the user and its window focus.
 * @param <T> the generics type which extends {@link Fragment} and {@link LifecycleHost}.
 */
public interface FragmentHost<T extends Fragment & LifecycleHost<?>> extends LifecycleHost<T> {
    /**
     * Checks if a fragment is visible to the user.
     * @return {@code true} if a fragment is visible to a user, {@code false} otherwise.
     */
    boolean isVisibleToUser();

    /**
     * Retrieves the current context of the host.
     * @return the context of the host
     */
    @Nullable
    Context getContext();

    /**
     * Checks if the host's window has focus.
     * @return {@code true} if the fragment's window is in focus, {@code false} otherwise.
     */
    boolean hasWindowFocus();

    /**
     * Checks if a fragment has been added by the {@code FragmentManager}
     * @return {@code true}, if a fragment has been added, {@code false} otherwise
     */
    boolean isAdded();

    /**
     * Event, responsible for changing the host's window focus
     * @param hasFocus whether the fragment is taking focus.
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Checks if a fragment's state is being restored.
     * @return {@code true} if a fragment's state is being restored, {@code false} otherwise.
     */
    boolean isRestoring();
}
