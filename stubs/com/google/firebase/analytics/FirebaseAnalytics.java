// Stand-in for Firebase Analytics: events are logged locally (Log.d) and their names and parameters recorded in memory; user id and properties are logged; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    /** The parameters of each recorded event, at the same index as its name. */
    private final List<Bundle> loggedParams = new ArrayList<>();
    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        synchronized (loggedEvents) {
            loggedEvents.add(name);
            loggedParams.add(params != null ? new Bundle(params) : new Bundle());
        }
        Log.d(TAG, "Logging event: " + name + (params != null ? " " + params : ""));
    }

    public void setUserId(String id) {
        Log.d(TAG, "Setting user id: " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "Setting user property: " + name + "=" + value);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "Analytics collection " + (enabled ? "enabled" : "disabled"));
    }

    /** The names of the events logged so far, oldest first (local record). */
    public List<String> getLoggedEventsForTest() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /** The parameters of the latest logged event of that name, or null when none was logged (local record). */
    public Bundle getLastParamsForTest(String name) {
        synchronized (loggedEvents) {
            for (int i = loggedEvents.size() - 1; i >= 0; i--) {
                if (loggedEvents.get(i).equals(name)) {
                    return loggedParams.get(i);
                }
            }
        }
        return null;
    }
}
