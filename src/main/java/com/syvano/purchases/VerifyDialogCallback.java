/*
 * Lifecycle hook that PurchaseManager.waitForDialog attaches to a BGNVerifyDialog so that a
 * purchases-updated dispatch runs later. Only onStart acts: it passes the host to
 * onDialogDestroyed, which detaches this callback from the stored dialog and then runs the action.
 * Every other override forwards to the LifecycleCallbacks default.
 */
package com.syvano.purchases;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.syvano.core.BaseDialogFragment;
import com.syvano.core.LifecycleCallbacks;
import com.syvano.core.LifecycleHost;

class VerifyDialogCallback implements LifecycleCallbacks {
	final BGNVerifyDialog dialog;
	/**
	 * The notify step passed through runWhenNotVerifying, which calls the purchases-updated
	 * callback of every listener in one set.
	 */
	final Runnable action;

	VerifyDialogCallback(BGNVerifyDialog dialog, Runnable action) {
		this.dialog = dialog;
		this.action = action;
	}

	/**
	 * Detaching before running means the action runs once per attachment, even if the dialog
	 * reports onStart again; the dialog argument is ignored in favor of the stored one.
	 */
	public void onDialogDestroyed(@NonNull BaseDialogFragment dialog) {
		this.dialog.removeLifecycleCallbacks(this);
		action.run();
	}

	/**
	 * Overrides like this one keep the default behavior, so only onStart triggers the action.
	 */
	@Override
	public void onRelease(LifecycleHost host) {
		LifecycleCallbacks.super.onRelease(host);
	}

	@Override
	public boolean onKeyDown(LifecycleHost host, KeyEvent event) {
		return LifecycleCallbacks.super.onKeyDown(host, event);
	}

	@Override
	public void onRestoreState(LifecycleHost host, Bundle savedState) {
		LifecycleCallbacks.super.onRestoreState(host, savedState);
	}

	@Override
	public void onResume(LifecycleHost host) {
		LifecycleCallbacks.super.onResume(host);
	}

	@Override
	public void onSaveState(LifecycleHost host, Bundle state) {
		LifecycleCallbacks.super.onSaveState(host, state);
	}

	@Override
	public void onDetach(LifecycleHost fragment) {
		LifecycleCallbacks.super.onDetach(fragment);
	}

	@Override
	public void onPause(LifecycleHost host) {
		LifecycleCallbacks.super.onPause(host);
	}

	@Override
	public void onInit(LifecycleHost host) {
		LifecycleCallbacks.super.onInit(host);
	}

	@Override
	public void onWindowFocusChanged(LifecycleHost host, boolean hasFocus) {
		LifecycleCallbacks.super.onWindowFocusChanged(host, hasFocus);
	}

	@Override
	public void onShow(LifecycleHost host) {
		LifecycleCallbacks.super.onShow(host);
	}

	@Override
	public void onHide(LifecycleHost host) {
		LifecycleCallbacks.super.onHide(host);
	}

	@Override
	public void onStart(@NonNull LifecycleHost host) {
		// The cast throws ClassCastException for a host that is not a BaseDialogFragment, and in
		// that case the action does not run.
		onDialogDestroyed((BaseDialogFragment) host);
	}

	@Override
	public void onStop(LifecycleHost host) {
		LifecycleCallbacks.super.onStop(host);
	}

	@Override
	public void onRequestPermissionsResult(LifecycleHost host, int requestCode, String[] permissions, int[] grantResults) {
		LifecycleCallbacks.super.onRequestPermissionsResult(host, requestCode, permissions, grantResults);
	}

	@Override
	public void onViewCreated(LifecycleHost host, Bundle savedState) {
		LifecycleCallbacks.super.onViewCreated(host, savedState);
	}

	@Override
	public void onActivityResult(LifecycleHost host, int requestCode, int resultCode, Intent data) {
		LifecycleCallbacks.super.onActivityResult(host, requestCode, resultCode, data);
	}

	@Override
	public void onCreate(LifecycleHost host, Bundle state) {
		LifecycleCallbacks.super.onCreate(host, state);
	}

	@Override
	public void onPrepare(LifecycleHost host) {
		LifecycleCallbacks.super.onPrepare(host);
	}

	@Override
	public void onDestroy(LifecycleHost host) {
		LifecycleCallbacks.super.onDestroy(host);
	}
}
