package app.perf.inject;

import app.installation.InstallationIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for InstallationIdProvider. get asks PerfModule.provideSettings through the
 * static proxy and throws NullPointerException with the given message if the result is null.
 */
public final class SettingsFactory implements Factory<InstallationIdProvider> {
    private final PerfModule module;

    public SettingsFactory(PerfModule module) {
        this.module = module;
    }

    public static SettingsFactory create(PerfModule module) {
        // Builds a new factory on each call; nothing is cached.
        return new SettingsFactory(module);
    }

    public static InstallationIdProvider proxyProvideSettings(PerfModule instance) {
        return Preconditions.checkNotNull(instance.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public InstallationIdProvider get() {
        return proxyProvideSettings(this.module);
    }
}
