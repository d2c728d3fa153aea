package com.syvano.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base implementation of {@link LifecycleCallbacks} for {@link FragmentHost}s.
 */
public abstract class FragmentLifecycleHelper implements LifecycleCallbacks {

    /**
     * Kept only for getHostContext; the event callbacks receive the host as a parameter.
     */
    private final FragmentHost host;

    /**
     * True once onFocusGained has been delivered in the current start cycle; onHostStarted resets
     * it.
     */
    private boolean shown = false;
    /**
     * Last known window focus. The focus-change check uses it to detect a false-to-true
     * transition.
     */
    private boolean hasFocus = false;
    /**
     * True while the host was created from saved state. It blocks onFocusGained until the next
     * onHostStarted clears it.
     */
    private boolean restoring = false;

    /**
     * Constructor of the lifecycle helper which initializes it with the provided host.
     *
     * @param host The host this lifecycle helper is initialized for.
     */
    public FragmentLifecycleHelper(FragmentHost host) {
        this.host = host;
        // Registration starts as soon as the helper is built. onHostDetached unregisters it when
        // the host is released.
        host.addLifecycleCallbacks(this);
    }

    @Override
    public void onRelease(@NonNull LifecycleHost host) {
        // The cast requires the releasing host to be a FragmentHost.
        onHostDetached((FragmentHost) host);
    }

    @Override
    public boolean onKeyDown(LifecycleHost host, KeyEvent event) {
        // Events without a fragment-specific hook are forwarded to LifecycleDispatcher together
        // with this helper.
        return LifecycleDispatcher.dispatchKeyDown(this, host, event);
    }

    @Override
    public void onRestoreState(LifecycleHost host, Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestoreState(this, host, savedInstanceState);
    }

    @Override
    public void onResume(@NonNull LifecycleHost host) {
        onHostResumed((FragmentHost) host);
    }

    @Override
    public void onSaveState(LifecycleHost host, Bundle outState) {
        LifecycleDispatcher.dispatchSaveState(this, host, outState);
    }

    @Override
    public void onDetach(LifecycleHost host) {
        LifecycleDispatcher.dispatchDetach(this, host);
    }

    @Override
    public void onShow(@NonNull LifecycleHost host) {
        onHostStarted((FragmentHost) host);
    }

    @Override
    public void onInit(LifecycleHost host) {
        LifecycleDispatcher.dispatchInit(this, host);
    }

    @Override
    public void onWindowFocusChanged(@NonNull LifecycleHost host, boolean hasFocus) {
        onHostWindowFocusChanged((FragmentHost) host, hasFocus);
    }

    @Override
    public void onPause(@NonNull LifecycleHost host) {
        onHostStopped((FragmentHost) host);
    }

    @Override
    public void onHide(LifecycleHost host) {
        LifecycleDispatcher.dispatchHide(this, host);
    }

    @Override
    public void onStart(LifecycleHost host) {
        LifecycleDispatcher.dispatchEnter(this, host);
    }

    @Override
    public void onStop(LifecycleHost host) {
        LifecycleDispatcher.dispatchPrepare(this, host);
    }

    @Override
    public void onRequestPermissionsResult(LifecycleHost host, int requestCode, String[] permissions, int[] grantResults) {
        LifecycleDispatcher.dispatchRequestPermissionsResult(this, host, requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(LifecycleHost host, Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchViewCreated(this, host, savedInstanceState);
    }

    @Override
    public void onActivityResult(LifecycleHost host, int requestCode, int resultCode, Intent data) {
        LifecycleDispatcher.dispatchActivityResult(this, host, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@NonNull LifecycleHost host, @Nullable Bundle savedInstanceState) {
        onHostCreated((FragmentHost) host, savedInstanceState);
    }

    @Override
    public void onPrepare(LifecycleHost host) {
        LifecycleDispatcher.dispatchFinish(this, host);
    }

    @Override
    public void onDestroy(LifecycleHost host) {
        LifecycleDispatcher.dispatchDestroy(this, host);
    }

    /**
     * Obtains the {@link Context} of the host.
     *
     * @return The {@link Context} of the host, or {@code null} if it is not added.
     */
    @Nullable
    protected final Context getHostContext() {
        // A context is returned only while the fragment is added; otherwise the result is null.
        if (host.isAdded()) {
            return host.getContext();
        }
        return null;
    }

    /**
     * Invoked when the fragment host is created.
     *
     * @param instance The {@link FragmentHost} instance which
     *                 has been created.
     * @param savedInstanceState The saved data for the event,
     *                           or {@code null} if there is no saved state.
     */
    public void onHostCreated(@NonNull FragmentHost instance,
                              @Nullable Bundle savedInstanceState) {
        // Mark our fragment as restoring, if we've received the bundle back.
        restoring = savedInstanceState != null;
    }

    /**
     * Called when the host is released; removes this callback from the host.
     * @param lifecycleHost the {@link FragmentHost} being released.
     */
    public void onHostDetached(@NonNull FragmentHost lifecycleHost) {
        lifecycleHost.removeLifecycleCallbacks(this);
    }

    /**
     * Called when the host is started.
     * @param host the {@link FragmentHost} which has been started.
     */
    public void onHostStarted(@NonNull FragmentHost host) {
        // Each start opens a new cycle, so onFocusGained can fire again and the restore flag is
        // dropped.
        shown = false;
        restoring = false;
        hasFocus = host.hasWindowFocus();
    }

    /**
     * Called when the host is resumed.
     * @param host the {@link FragmentHost} which has been resumed.
     */
    public void onHostResumed(@NonNull FragmentHost host) {
        // A host that resumes with focus already held gets onFocusGained here. The focus-change
        // path fires only when focus goes from false to true.
        if (!restoring && host.hasWindowFocus() && host.isVisibleToUser() && !shown) {
            onFocusGained();
            shown = true;
        }

        // Focus is recorded after the check, so a later focus event compares against the state at
        // resume.
        hasFocus = host.hasWindowFocus();
    }

    /**
     * Called when the host is stopped.
     * @param host the {@link FragmentHost} which has been stopped.
     */
    public void onHostStopped(@NonNull FragmentHost host) {
        // Refreshing focus on stop means a later gain of focus counts as a transition.
        hasFocus = host.hasWindowFocus();
    }

    /**
     * Called when the host's window focus changes.
     * @param host the {@link FragmentHost} whose window focus changed.
     * @param hasFocus whether the fragment gained focus or lost it.
     */
    public void onHostWindowFocusChanged(FragmentHost host, boolean hasFocus) {
        // Fires only when focus changes from false to true, outside a restore, while the fragment
        // is visible to the user and not yet shown in this cycle.
        if (hasFocus
                && !this.hasFocus
                && !restoring
                // Fragment needs to be visible to the user to apply this logic.
                && host.isVisibleToUser()
                && !shown) {
            onFocusGained();
            shown = true;
        }

        // Stored even when nothing fires, so the next call judges the transition correctly.
        this.hasFocus = hasFocus;
    }

    /**
     * Called when the fragment is shown and has window focus.
     */
    public abstract void onFocusGained();

}
