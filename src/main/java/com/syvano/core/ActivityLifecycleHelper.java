package com.syvano.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base implementation of {@link LifecycleCallbacks} for {@link BGNBaseActivity Activity}s.
 */
public abstract class ActivityLifecycleHelper implements LifecycleCallbacks {

    /**
     * Used by getActivityContext; the event callbacks receive the host as a parameter.
     */
    private final BGNBaseActivity activity;

    /**
     * True once onFocusGained has been delivered in the current start cycle; onActivityStarted
     * resets it.
     */
    private boolean shown = false;
    /**
     * Last known window focus. The focus-change check uses it to detect a false-to-true
     * transition.
     */
    private boolean hasFocus = false;
    /**
     * True while the activity was created from saved state. It blocks onFocusGained until
     * onActivityStarted clears it.
     */
    private boolean restoring = false;

    /**
     * Constructor of the lifecycle helper which initializes it with the provided host.
     *
     * @param activity The host this lifecycle helper is initialized for.
     */
    public ActivityLifecycleHelper(BGNBaseActivity activity) {
        this.activity = activity;
        // Registration starts as soon as the helper is built. onActivityDetached unregisters it
        // when the activity is released.
        activity.addLifecycleCallbacks(this);
    }

    @Override
    public void onRelease(@NonNull LifecycleHost host) {
        // The cast requires the releasing host to be a BGNBaseActivity.
        onActivityDetached((BGNBaseActivity) host);
    }

    @Override
    public boolean onKeyDown(LifecycleHost host, KeyEvent event) {
        // Events without an activity-specific hook are forwarded to LifecycleDispatcher together
        // with this helper.
        return LifecycleDispatcher.dispatchKeyDown(this, host, event);
    }

    @Override
    public void onRestoreState(LifecycleHost host, Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestoreState(this, host, savedInstanceState);
    }

    @Override
    public void onResume(@NonNull LifecycleHost host) {
        onActivityResumed((BGNBaseActivity) host);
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
        onActivityStarted((BGNBaseActivity) host);
    }

    @Override
    public void onInit(LifecycleHost host) {
        LifecycleDispatcher.dispatchInit(this, host);
    }

    @Override
    public void onWindowFocusChanged(@NonNull LifecycleHost host, boolean hasFocus) {
        onActivityWindowFocusChanged((BGNBaseActivity) host, hasFocus);
    }

    @Override
    public void onPause(@NonNull LifecycleHost host) {
        onActivityStopped((BGNBaseActivity) host);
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
        onActivityCreatedHook((BGNBaseActivity) host, savedInstanceState);
    }

    @Override
    public void onPrepare(LifecycleHost host) {
        LifecycleDispatcher.dispatchFinish(this, host);
    }

    @Override
    public void onDestroy(LifecycleHost host) {
        LifecycleDispatcher.dispatchDestroy(this, host);
    }

    protected final Context getActivityContext() {
        // Returns null once the activity is finishing or destroyed, so callers must handle null.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }

        return null;
    }

    /**
     * Invoked when the {@linkplain BGNBaseActivity Activity host} is created.
     *
     * @param instance           The {@link BGNBaseActivity Activity} instance which
     *                           has been created.
     * @param savedInstanceState The saved data for the event,
     *                           or {@code null} if there is no saved state.
     */

    public void onActivityCreatedHook(@NonNull BGNBaseActivity instance,
                                      @Nullable Bundle savedInstanceState) {
        // Mark our activity as restoring, if we've received the bundle back.
        restoring = savedInstanceState != null;
    }

    /**
     * Called when the host activity is released; removes this callback from the host.
     *
     * @param activity The {@link BGNBaseActivity Activity} instance which
     *                 has been released.
     */
    public void onActivityDetached(@NonNull BGNBaseActivity activity) {
        activity.removeLifecycleCallbacks(this);
    }

    /**
     * Called when the host activity is started.
     *
     * @param activity the {@link BGNBaseActivity} which has been started.
     */
    public void onActivityStarted(@NonNull BGNBaseActivity activity) {
        // Each start opens a new cycle, so onFocusGained can fire again and the restore flag is
        // dropped.
        shown = false;
        restoring = false;
        hasFocus = activity.hasWindowFocus();
    }

    /**
     * Called when the host activity is resumed.
     *
     * @param activity The {@link BGNBaseActivity Activity} which has been resumed.
     */
    public void onActivityResumed(@NonNull BGNBaseActivity activity) {
        // An activity that resumes with focus already held gets onFocusGained here, because the
        // focus path needs a false-to-true change. The shown flag prevents a second call in the
        // same cycle.
        if (!restoring
                && activity.hasWindowFocus()
                && !shown) {
            onFocusGained();
            shown = true;
        }

        // Focus is recorded after the check, so a later focus event compares against the state at
        // resume.
        hasFocus = activity.hasWindowFocus();
    }

    /**
     * Called when the host activity is stopped.
     *
     * @param activity The {@link BGNBaseActivity Activity} which has been stopped.
     */
    public void onActivityStopped(@NonNull BGNBaseActivity activity) {
        // Refreshing focus on stop means a later gain of focus counts as a transition.
        hasFocus = activity.hasWindowFocus();
    }

    /**
     * Called when the activity's window focus changes.
     *
     * @param activity The {@link BGNBaseActivity} which gained/lost focus.
     * @param hasFocus Whether the activity's window has gained focus.
     */
    public void onActivityWindowFocusChanged(@NonNull BGNBaseActivity activity,
                                             boolean hasFocus) {
        // Fires only on a false-to-true focus change, outside a restore, while the activity is in
        // the foreground and not yet shown in this cycle.
        if (hasFocus  // Activity needs to gain focus.
                && !this.hasFocus
                && !restoring
                // Activity needs to be in the foreground to apply this logic.
                && activity.isInForeground()
                && !shown) {
            onFocusGained();
            shown = true;
        }

        // Stored even when nothing fires, so the next call judges the transition correctly.
        this.hasFocus = hasFocus;
    }

    /**
     * Called when the Activity is shown and has window focus.
     */
    public abstract void onFocusGained();

}
