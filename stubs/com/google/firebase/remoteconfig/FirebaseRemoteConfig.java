// Stand-in for Firebase Remote Config: no server is reached; fetch and activate complete successfully with no remote values, so every value comes from the defaults the app set.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L;

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = Collections.synchronizedMap(new HashMap<>());
    /** Values of the last activated fetch; the stand-in's fetch returns none. */
    private final Map<String, String> activated = Collections.synchronizedMap(new HashMap<>());
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    /** Needs the default FirebaseApp, as the SDK does. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    /** Values may be String, Long, Integer, Double, Boolean (stored as their string form, as the SDK does). */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return fetch(settings.getMinimumFetchIntervalInSeconds());
    }

    /** Completes successfully; the answer holds no remote values. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Log.d(TAG, "fetch (no server here: no remote values)");
        synchronized (this) {
            fetched = new HashMap<>();
        }
        return Tasks.forResult(null);
    }

    /** True when a fetched set was made active, false when there was none to activate. */
    public Task<Boolean> activate() {
        Map<String, String> toActivate;
        synchronized (this) {
            toActivate = fetched;
            fetched = null;
        }
        if (toActivate == null) {
            return Tasks.forResult(false);
        }
        synchronized (activated) {
            activated.clear();
            activated.putAll(toActivate);
        }
        return Tasks.forResult(true);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String remote = activated.get(key);
        return new Value(remote != null ? remote : defaults.get(key));
    }

    /** A value with neither a remote nor a default value (null) reads as the SDK's static default, 0. */
    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        @Override
        public long asLong() {
            if (value == null) {
                return 0L;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
            }
        }
    }
}
