/*
 * Base for lifecycle callbacks: most events go straight to the LifecycleDispatcher method of the
 * same name, passing this instance, the host and the event's arguments, and onKeyDown returns the
 * dispatcher's result. onStart, onStop and onPrepare are final and all feed one guard that calls
 * the abstract onRelease on the first of them only. onBackPressed and onDismiss keep their empty
 * interface defaults.
 */
package com.syvano.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public abstract class AbstractLifecycleCallbacks<T extends LifecycleHost<?>> implements LifecycleCallbacks<T> {

    /**
     * Set on the first start, stop or prepare and never cleared, so onRelease runs at most once
     * per instance, even if the instance is added to several hosts.
     */
    private boolean handled = false;

    // Calls onRelease only once, for whichever of start, stop or prepare comes first.
    private void dispatchOnce(@NonNull T host) {
        if (handled) return;
        // The flag is set before onRelease runs, so a start, stop or prepare fired from inside
        // onRelease, or after it throws, is still skipped.
        handled = true;
        onRelease(host);
    }

    @Override
    public boolean onKeyDown(T host, KeyEvent event) {
        return LifecycleDispatcher.dispatchKeyDown(this, host, event);
    }

    @Override
    public void onRestoreState(T host, Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestoreState(this, host, savedInstanceState);
    }

    @Override
    public void onResume(T host) {
        LifecycleDispatcher.dispatchResume(this, host);
    }

    @Override
    public void onSaveState(T host, Bundle outState) {
        LifecycleDispatcher.dispatchSaveState(this, host, outState);
    }

    @Override
    public void onDetach(T host) {
        LifecycleDispatcher.dispatchDetach(this, host);
    }

    @Override
    public void onPause(T host) {
        LifecycleDispatcher.dispatchPause(this, host);
    }

    @Override
    public void onInit(T host) {
        LifecycleDispatcher.dispatchInit(this, host);
    }

    @Override
    public void onWindowFocusChanged(T host, boolean hasFocus) {
        LifecycleDispatcher.dispatchWindowFocusChanged(this, host, hasFocus);
    }

    @Override
    public void onShow(T host) {
        LifecycleDispatcher.dispatchShow(this, host);
    }

    @Override
    public void onHide(T host) {
        LifecycleDispatcher.dispatchHide(this, host);
    }

    @Override
    public final void onStart(@NonNull T host) {
        // Final so subclasses can't bypass the guard; e.g. onPrepare, then onStart, then onStop
        // call onRelease once, with the host passed to onPrepare.
        dispatchOnce(host);
    }

    @Override
    public final void onStop(@NonNull T host) {
        dispatchOnce(host);
    }

    @Override
    public void onRequestPermissionsResult(T host, int requestCode, String[] permissions, int[] grantResults) {
        LifecycleDispatcher.dispatchRequestPermissionsResult(this, host, requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(T host, Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchViewCreated(this, host, savedInstanceState);
    }

    @Override
    public void onActivityResult(T host, int requestCode, int resultCode, Intent data) {
        LifecycleDispatcher.dispatchActivityResult(this, host, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(T host, Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, host, savedInstanceState);
    }

    @Override
    public final void onPrepare(@NonNull T host) {
        dispatchOnce(host);
    }

    @Override
    public void onDestroy(T host) {
        LifecycleDispatcher.dispatchDestroy(this, host);
    }

    @Override
    public abstract void onRelease(@NonNull T host);
}
