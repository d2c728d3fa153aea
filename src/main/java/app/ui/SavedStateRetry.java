/*
 * Re-checks through a Handler whether an activity host's fragment state is still saved. It runs
 * the callback as soon as the state is not saved, or once the wait budget is used up.
 */
package app.ui;

import app.host.ActivityHost;

import app.recycler.util.Logger;

import android.os.Handler;

class SavedStateRetry implements Runnable {
    final ActivityHost activity;
    final ActivityCallback callback;
    final Handler handler;
    private int elapsedMs;
    private int retryIntervalMs;
    private int maxWaitMs;

    SavedStateRetry(ActivityHost activity, ActivityCallback callback, Handler handler) {
        this.activity = activity;
        this.callback = callback;
        this.handler = handler;

        this.retryIntervalMs = 200;
        this.maxWaitMs = 1000;
        this.elapsedMs = 0;
    }

    @Override
    public void run() {
        Logger.debug("BGNActivityHolder", "Saved state wait time elapsed: " + elapsedMs + " ms, class: " + activity);
        // If the host has lost its activity, the callback is dropped, neither run nor queued.
        if (!activity.hasActivity()) {
            Logger.warn("BGNActivityHolder", "Saved state check: the interface does not have an activity anymore. Class: " + activity);
            return;
        }
        if (!activity.getActivity().getSupportFragmentManager().isStateSaved()) {
            Logger.debug("BGNActivityHolder", "State is not saved anymore, running runnable. Class: " + activity);
            callback.onActivityReady(activity);
        } else if (elapsedMs < maxWaitMs) {
            elapsedMs += retryIntervalMs;
            handler.postDelayed(this, retryIntervalMs);
        } else {
            Logger.info("BGNActivityHolder", "State remained saved for 1 seconds, running runnable. Class: " + activity);
            callback.onActivityReady(activity);
        }
    }
}
