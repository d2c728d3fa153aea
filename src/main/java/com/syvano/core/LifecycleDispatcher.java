/*
 * Static dispatch points, one per lifecycle event, which AbstractLifecycleCallbacks calls with
 * itself, the host and the event's own arguments. Parameters use the raw LifecycleCallbacks and
 * LifecycleHost types, so callbacks bound to any host type can be passed without casts. Every
 * method returns without touching its arguments, so forwarded events have no effect here.
 */
package com.syvano.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Only static methods and no fields, so calls from any thread share no state.
 */
public final class LifecycleDispatcher {
    public static void dispatchRestoreState(LifecycleCallbacks callback, @NonNull LifecycleHost host, @NonNull Bundle savedInstanceState) {
    }

    public static void dispatchResume(LifecycleCallbacks callback, @NonNull LifecycleHost host) {
    }

    public static void dispatchSaveState(LifecycleCallbacks callback, @NonNull LifecycleHost host, @NonNull Bundle outState) {
    }

    public static void dispatchDetach(LifecycleCallbacks callback, @NonNull LifecycleHost host) {
    }

    public static void dispatchPause(LifecycleCallbacks callback, @NonNull LifecycleHost host) {
    }

    public static void dispatchInit(LifecycleCallbacks callback, @NonNull LifecycleHost host) {
    }

    public static void dispatchWindowFocusChanged(LifecycleCallbacks callback, @NonNull LifecycleHost host, boolean hasFocus) {
    }

    public static void dispatchShow(LifecycleCallbacks callback, @NonNull LifecycleHost host) {
    }

    public static void dispatchHide(LifecycleCallbacks callback, @NonNull LifecycleHost host) {
    }

    public static void dispatchRequestPermissionsResult(LifecycleCallbacks callback, @NonNull LifecycleHost host, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * AbstractLifecycleCallbacks.onKeyDown returns this value unchanged, so key events passed
     * through that class come back false.
     */
    public static boolean dispatchKeyDown(LifecycleCallbacks callback, @NonNull LifecycleHost host, @NonNull KeyEvent event) {
        return false;
    }

    public static void dispatchViewCreated(LifecycleCallbacks callback, @NonNull LifecycleHost host, @Nullable Bundle savedInstanceState) {}

    public static void dispatchActivityResult(LifecycleCallbacks callback, @NonNull LifecycleHost host, int requestCode, int resultCode, @Nullable Intent data) {}

    public static void dispatchCreate(LifecycleCallbacks callback, @NonNull LifecycleHost host, @Nullable Bundle savedInstanceState)  {}

    /**
     * AbstractLifecycleCallbacks does not route onPrepare here; its final onPrepare goes to the
     * one-shot onRelease guard instead.
     */
    public static void dispatchPrepare(LifecycleCallbacks callback, @NonNull LifecycleHost host)  {}

    public static void dispatchDestroy(LifecycleCallbacks callback, @NonNull LifecycleHost host)  {}

    /**
     * onRelease in AbstractLifecycleCallbacks is abstract and is reached through the one-shot
     * guard, not through this method.
     */
    public static void dispatchRelease(LifecycleCallbacks callback, @NonNull LifecycleHost host)  {}

    public static void dispatchEnter(LifecycleCallbacks callback, @NonNull LifecycleHost host)  {}

    public static void dispatchFinish(LifecycleCallbacks callback, @NonNull LifecycleHost host) {}
}
