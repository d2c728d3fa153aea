// Stand-in for Flurry Analytics' FlurryAgent: build() starts a local session; events, user id and user properties are logged locally (Log.d); nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static volatile boolean sessionActive = false;

    private FlurryAgent() {
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    /** Ends the local session; later events are dropped until a new build(). */
    public static void onEndSession(Context context) {
        sessionActive = false;
        Log.d(TAG, "Session ended");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (!sessionActive) {
            Log.d(TAG, "No active session; event dropped: " + eventId);
            return;
        }
        Log.d(TAG, "Logging event: " + eventId + " " + parameters);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "Setting user id: " + userId);
    }

    public static final class UserProperties {
        private UserProperties() {
        }

        public static void set(String propertyName, String propertyValue) {
            Log.d(TAG, "Setting user property: " + propertyName + "=" + propertyValue);
        }

        public static void remove(String propertyName) {
            Log.d(TAG, "Removing user property: " + propertyName);
        }
    }

    public static class Builder {
        private boolean logEnabled = false;
        private int level = Log.WARN;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.level = logLevel;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            // Only a null or empty key is checked and the context is ignored, whereas the real
            // build initializes the Flurry SDK with that context.
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("API key not specified");
            }
            sessionActive = true;
            Log.d(TAG, "Session started" + (logEnabled ? " (log level " + level + ")" : ""));
            final FlurryAgentListener sessionListener = listener;
            if (sessionListener != null) {
                new Handler(Looper.getMainLooper()).post(sessionListener::onSessionStarted);
            }
        }
    }
}
