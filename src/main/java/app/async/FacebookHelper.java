package app.async;

import android.app.Application;
import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

import unnamed.FacebookSdkState;

/**
 * Facebook SDK switches (auto init, automatic app-event logging, debug logging behaviours). The
 * SDK itself is not part of this build; the state is kept in {@link FacebookSdkState}.
 */
public final class FacebookHelper {
    private static volatile boolean autoInitEnabled = false;
    private static volatile boolean autoLogAppEventsEnabled = false;
    private static final Set<FacebookComponent> loggingBehaviors = EnumSet.noneOf(FacebookComponent.class);

    public interface InitCallback {
        void onInitialized();
    }

    private FacebookHelper() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean isAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    public static synchronized void addLoggingBehavior(FacebookComponent behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized boolean isLoggingBehaviorEnabled(FacebookComponent behavior) {
        return loggingBehaviors.contains(behavior);
    }

    public static void fullyInitialize() {
        synchronized (FacebookSdkState.class) {
            FacebookSdkState.fullyInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return FacebookSdkState.initialized.get();
    }

    public static void initialize(Application application, InitCallback callback) {
        FacebookSdkState.initialized.set(true);
        Log.d("FacebookHelper", "SDK initialized for " + application.getPackageName() + ", auto init: " + autoInitEnabled);
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
