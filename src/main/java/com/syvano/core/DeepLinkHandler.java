/*
 * Holds process-wide deep-link state that DeepLinkFetchTask fills in: pending listeners, fetched
 * link data, a completion flag and the last error. It also schedules a fetch for an activity's
 * intent through Analytics.runWhenReady, and logs bundle contents recursively for debugging.
 */
package com.syvano.core;

import app.recycler.util.Callback;
import app.recycler.util.Logger;
import app.recycler.util.BgnUtils;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syvano.analytics.Analytics;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DeepLinkHandler {

    //region Static fields & constants
    static final String TAG = "BGNDynamicLinkHandler";

    /**
     * Callbacks registered before the deep link data is fetched.
     * These get executed upon completing the fetch.
     */
    static final Set<Callback<PendingDynamicLinkData>> pendingListeners =
            Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Stays null until a successful query. queryFinished turns true after a query completes,
     * whether it succeeded or failed.
     */
    static PendingDynamicLinkData deepLinkData = null;
    static boolean queryFinished = false;
    static Exception lastError = null;
    //endregion

    static void handleActivityIntent(BGNBaseActivity activity, Intent intent) {
        // Returns without scheduling when the activity or its application is null;
        // consumeIfNonNull skips a null intent.
        if (activity == null || activity.getApplication() == null) return;
        Application application = activity.getApplication();
        if (application != null) {
            BgnUtils.consumeIfNonNull(intent, i ->
                    scheduleFetch(application, activity, i));
        }
    }

    private static void scheduleFetch(Application application, BGNBaseActivity activity, Intent intent) {
        // The task key is the hash code of the activity's class name, so every instance of the
        // same activity class yields the same key.
        Analytics.runWhenReady(application,
                new DeepLinkFetchTask(activity.getClass().getName().hashCode(), intent));
    }

    /**
     * Bundle values recurse into logBundle, so nested bundles are logged depth-first. Null values
     * are logged as the text null.
     */
    private static void logBundleEntry(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof Bundle) {
            Logger.debug(TAG, "Logging inner bundle from key: " + key);
            logBundle((Bundle) value);
        } else if (value != null) {
            Logger.debug(TAG, "Key: " + key + ", value: " + value);
        } else {
            Logger.debug(TAG, "Key: " + key + ", value: " + "null");
        }
    }

    static void logBundle(Bundle bundle) {
        BgnUtils.forEachSafe(bundle.keySet(), key -> logBundleEntry(bundle, key));
    }
}
