package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * The remote config fetch settings RemoteConfigManager uses with the debug panel's remote config
 * switch on: a fetch at most every 60 seconds.
 */
public final class ConfigSettingsFactory {
    private ConfigSettingsFactory() {
    }

    public static FirebaseRemoteConfigSettings create() {
        return new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60L).build();
    }
}
