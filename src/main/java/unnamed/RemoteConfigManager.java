/*
 * Wraps Firebase Remote Config and tells listeners when configuration is ready or unavailable. The
 * constructor initialises FirebaseApp, takes the shared instance and starts fetch(0). If
 * getInstance throws, fetchFailed is set first, so that call goes straight to the failure path.
 * Listeners wait in listeners until notifyListeners calls onReady or the failure path of fetch
 * calls onFailed, and each path empties the set. getLong reads values, with built-in fallbacks for
 * a fixed list of keys.
 */
package unnamed;

import android.os.SystemClock;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.concurrent.CopyOnWriteArraySet;

import app.debugpanel.DebugPanel;
import mobi.evnetor.gamingvpn.ui.App;

import org.jetbrains.annotations.NotNull;

public final class RemoteConfigManager {
    public final FirebaseRemoteConfig remoteConfig;

    public final CopyOnWriteArraySet<RemoteConfigListener> listeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<RemoteConfigListener> pendingListeners = new CopyOnWriteArraySet<>();
    /**
     * When true, addListener answers onReady at once and does not queue the listener.
     */
    public boolean disabled = false;
    /**
     * Set when no instance could be obtained or when fetch gives up; within this class only
     * retryFetch clears it.
     */
    public boolean fetchFailed = false;
    public boolean fetchInProgress = false;

    public final App app;

    public RemoteConfigManager(App app) {
        FirebaseRemoteConfig remoteConfig = null;

        FirebaseApp.initializeApp(app);
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (Exception exception) {
            this.fetchFailed = true;
        }

        this.remoteConfig = remoteConfig;

        this.app = app;
        this.fetch(0);
    }

    /**
     * Removing first keeps a listener in at most one set. After a failure, a listener is kept only
     * if an instance exists and the network is connected, and a retry then starts unless one is
     * already running; otherwise it gets onFailed at once. Without a failure, the listener waits
     * for the next notifyListeners, even if a fetch has already finished.
     */
    public final void addListener(RemoteConfigListener value) {
        this.removeListener(value);
        if (this.disabled) {
            value.onReady();
        } else if (this.fetchFailed) {
            if (this.remoteConfig != null && NetworkState.isConnected(this.app)) {
                this.listeners.add(value);
                if (!this.fetchInProgress) {
                    this.retryFetch();
                }
            } else {
                value.onFailed();
            }
        } else {
            this.listeners.add(value);
        }

    }

    public final void notifyListeners() {
        SystemClock.elapsedRealtime();

        // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener may remove itself during
        // onReady without an exception.
        for (RemoteConfigListener listener : this.listeners) {
            listener.onReady();
        }

        for (RemoteConfigListener listener : this.pendingListeners) {
            listener.onReady();
        }

        this.listeners.clear();
        this.pendingListeners.clear();
    }

    public final void removeListener(RemoteConfigListener value) {
        this.listeners.remove(value);
        this.pendingListeners.remove(value);
    }

    public final void retryFetch() {
        // Only a failed, idle manager restarts. Both flags are cleared so that fetch does not take
        // its failure branch again straight away.
        if (this.fetchFailed && !this.fetchInProgress) {
            this.fetchFailed = false;
            this.disabled = false;
            this.fetch(0);
        }
    }

    @NotNull
    public final Long getLong(String key) {
        FirebaseRemoteConfigValue value = null;
        // getValue returns a value object even for keys missing from both the fetched and the
        // default config, so the switch defaults below apply only when remoteConfig is null;
        // free_premium_minutes then yields 60.
        if (this.remoteConfig != null) {
            value = this.remoteConfig.getValue(key);
        }

        long defaultValue;
        switch (key) {
            case "permission_popup_activated":
            case "photo_vault_cross_promotion_enabled":
                defaultValue = 0L;
                break;
            case "photo_vault_cross_promotion_enabled_test":
            case "free_premium_activated_test":
            case "boost_screen_cancel_button":
            case "mrec_ad_enabled_test":
            case "boost_screen_cancel_button_test":
            case "permission_popup_activated_test":
                defaultValue = 1L;
                break;
            case "free_premium_minutes_test":
                defaultValue = 3L;
                break;
            case "mrec_ad_enabled":
            case "free_premium_activated":
                defaultValue = -1L;
                break;
            case "free_premium_minutes":
                defaultValue = 60L;
                break;
            default:
                // Any key outside the list is reported with its name appended to "Unknown key: ",
                // and no config value is read for it.
                ArgumentThrower.throwIllegalArgument("Unknown key: ".concat(key));
                return null;
        }

        if (value != null)  return value.asLong();
        else   return defaultValue;
    }


    public final void fetch(final int retryCount) {
        // Calls with retryCount 0 through 3 start an attempt; a retryCount of 4 or more, or an
        // earlier failure, takes the failure branch.
        if (!this.fetchFailed && retryCount <= 3) {
            this.fetchInProgress = true;
            FirebaseRemoteConfig cfg = this.remoteConfig;
            if (DebugPanel.isRemoteConfigOn()) {
                FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();

                // In debug mode, a 60-second minimum interval lets a fetch reach the server after
                // at most a minute instead of reusing cached values.
                long minimumFetchInterval = 60L;

                if (minimumFetchInterval >= 0L) {
                    settingsBuilder.setMinimumFetchIntervalInSeconds(minimumFetchInterval);
                } else {
                    ArgumentThrower.throwIllegalArgument(
                            ThrowHelper.buildMessage(
                                    minimumFetchInterval,
                                    "Minimum interval between fetches has to be a non-negative number. ",
                                    " is an invalid argument"));
                }

                final FirebaseRemoteConfigSettings fetchSettings = settingsBuilder.build();

                // The settings take effect asynchronously, and SettingsAppliedListener receives
                // this manager and retryCount when they complete.
                cfg.setConfigSettingsAsync(
                        fetchSettings
                ).addOnCompleteListener(new SettingsAppliedListener(this, retryCount));

            } else {
                cfg.setDefaultsAsync(
                        ConfigDefaults.create()
                );

                long interval = cfg.getConfigSettings()
                        .getMinimumFetchIntervalInSeconds();

                // Fetches with the instance's own minimum interval, so a recent fetch can be
                // answered from cache; FetchCompleteListener receives this manager and retryCount.
                cfg.fetch(interval)
                        .addOnCompleteListener(
                                new FetchCompleteListener(
                                        this,
                                        retryCount
                                )
                        );
            }
        } else {
            // Failure marks the manager failed and idle, calls onFailed on the queued listeners
            // and drops them; pendingListeners are not notified here.
            this.fetchFailed = true;
            this.fetchInProgress = false;

            for (RemoteConfigListener listener : this.listeners) {
                listener.onFailed();
            }

            this.listeners.clear();
        }
    }
}
