/*
 * Fetches a pending Firebase Dynamic Link for an intent and publishes the outcome through
 * DeepLinkHandler's shared static state. execute waits one second, then fetchDeepLink obtains
 * FirebaseDynamicLinks and starts the query on the main thread. When the query completes,
 * onLinkQueryComplete records the data or error and the finished flag on DeepLinkHandler. It then
 * notifies, on the main thread, every listener that was pending at that moment.
 */
package com.syvano.core;

import app.recycler.util.Callback;
import util.KeyedTask;
import app.recycler.util.Logger;
import app.recycler.util.BgnUtils;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

class DeepLinkFetchTask extends KeyedTask {
    final Intent intent;

    DeepLinkFetchTask(int key, Intent intent) {
        super(key);
        this.intent = intent;
    }

    private static void notifyListenerSuccess(Task task, Callback listener) {
        listener.onResult((PendingDynamicLinkData) task.getResult());
    }

    private static void notifyAllSuccess(Set listeners, Task task) {
        BgnUtils.forEachSafe(listeners, listener -> notifyListenerSuccess(task, (Callback) listener));
    }

    private static void notifyListenerFailure(Task task, Callback listener) {
        listener.onError("Failed to fetch the deep link. Check cause for details.", task.getException());
    }

    private static void notifyAllFailure(Set listeners, Task task) {
        BgnUtils.forEachSafe(listeners, listener -> notifyListenerFailure(task, (Callback) listener));
    }

    /**
     * The pending set is copied, then cleared, and queryFinished is set before any callback runs.
     * Listeners registered while this batch is notified are therefore not part of it. The
     * LinkedHashSet copy keeps their registration order.
     */
    private static void onLinkQueryComplete(Task task) {
        // Fetch the callbacks and clear them as we were waiting for the deep link query.
        Set<Callback<PendingDynamicLinkData>> listeners = new LinkedHashSet<>(DeepLinkHandler.pendingListeners);
        DeepLinkHandler.pendingListeners.clear();
        // Mark the query as finished.
        DeepLinkHandler.queryFinished = true;

        // If the deep link query was successful...
        if (task.isSuccessful()) {
            // A successful query may still yield null data. The debug line reports Has info true
            // only when the data, its link and a non-empty extensions bundle are all present.
            DeepLinkHandler.deepLinkData = (PendingDynamicLinkData) task.getResult();
            Logger.debug(DeepLinkHandler.TAG, "Deep link queried. Has info: " + (DeepLinkHandler.deepLinkData != null
                    && DeepLinkHandler.deepLinkData.getLink() != null && DeepLinkHandler.deepLinkData.getExtensions() != null
                    && DeepLinkHandler.deepLinkData.getExtensions().size() > 0));
            // Log the received data.
            if (DeepLinkHandler.deepLinkData != null) {
                if (DeepLinkHandler.deepLinkData.getExtensions() != null)
                    DeepLinkHandler.logBundle(DeepLinkHandler.deepLinkData.getExtensions());

                if (DeepLinkHandler.deepLinkData.getLink() != null)
                    Logger.debug(DeepLinkHandler.TAG, "Received link: " +
                            DeepLinkHandler.deepLinkData.getLink().toString());
            }

            // Run the callbacks on main thread.
            BgnUtils.runOnMainThread(() -> notifyAllSuccess(listeners, task));
        } else {
            // Deep link fetch has failed.
            Logger.warn(DeepLinkHandler.TAG, "Failed to fetch the deep link. Check cause for details.",
                    task.getException());
            // Only the failure cause is stored; deepLinkData keeps whatever value it had before.
            DeepLinkHandler.lastError = task.getException();
            BgnUtils.runOnMainThread(() -> notifyAllFailure(listeners, task));
        }
    }

    private static void queryLink(FirebaseDynamicLinks dynamicLinks, Intent intent) {
        dynamicLinks.getDynamicLink(intent)
                .addOnCompleteListener(task -> onLinkQueryComplete((Task) task));
    }

    private static void fetchDeepLink(Intent intent) {
        // Fetch the dynamic link.
        try {
            FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
            // Nothing is queried when getInstance returns null. Exceptions are logged and, in
            // debuggable builds, rethrown asynchronously through BgnUtils.throwAsync instead of
            // escaping this call.
            if (dynamicLinks != null) {
                BgnUtils.runOnMainThread(() -> queryLink(dynamicLinks, intent));
            }
        } catch (Exception e) {
            Logger.error(DeepLinkHandler.TAG, "Error while trying to fetch the deep link.", e);
            if (BgnUtils.isDebuggable()) BgnUtils.throwAsync(e);
        }
    }

    /**
     * The fetch starts 1000 ms after the task is executed, not at the moment it is handed to
     * Analytics.runWhenReady.
     */
    @Override
    public void execute() {
        // Execute the task with a small delay.
        BgnUtils.runDelayed(1000L, () -> fetchDeepLink(intent));
    }
}
