/*
 * Dagger module for the performance-monitoring dependencies. Four values come in through the
 * constructor and are returned unchanged by their provide methods. The config, RemoteConfigManager
 * and SessionManager are fetched from static calls each time they are provided. The factories in
 * this package each wrap one provide method and reject a null result, so every constructor
 * argument must be non-null or the matching get throws.
 */
package app.perf.inject;

import app.installation.InstallationIdProvider;
import app.provider.ValueProvider;
import app.transport.EventTransport;

import androidx.annotation.NonNull;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import dagger.Module;
import dagger.Provides;

@Module
public class PerfModule {
    private final com.google.firebase.d_2 firebaseApp;
    private final InstallationIdProvider settingsProvider;
    private final ValueProvider<com.google.firebase.remoteconfig.c_2> remoteConfigProvider;
    private final ValueProvider<EventTransport> gaugeProvider;

    public PerfModule(@NonNull com.google.firebase.d_2 firebaseApp, @NonNull InstallationIdProvider settingsProvider, @NonNull ValueProvider<com.google.firebase.remoteconfig.c_2> remoteConfigProvider, @NonNull ValueProvider<EventTransport> gaugeProvider) {
        this.firebaseApp = firebaseApp;
        this.settingsProvider = settingsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.gaugeProvider = gaugeProvider;
    }

    @Provides
    com.google.firebase.perf.config.a_2 providePerfConfig() {
        // Calls a_2.g() on every request; the module keeps no reference to the result.
        return com.google.firebase.perf.config.a_2.g();
    }

    @Provides
    com.google.firebase.d_2 provideFirebaseApp() {
        return this.firebaseApp;
    }

    @Provides
    InstallationIdProvider provideSettings() {
        return this.settingsProvider;
    }

    @Provides
    ValueProvider<com.google.firebase.remoteconfig.c_2> provideRemoteConfigProvider() {
        return this.remoteConfigProvider;
    }

    @Provides
    RemoteConfigManager provideRemoteConfigManager() {
        // Both this and provideSessionManager return the library's process-wide getInstance
        // singleton, not a per-module object.
        return RemoteConfigManager.getInstance();
    }

    @Provides
    SessionManager provideSessionManager() {
        return SessionManager.getInstance();
    }

    @Provides
    ValueProvider<EventTransport> provideGaugeProvider() {
        return this.gaugeProvider;
    }
}
