package app.perf.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the a_2 config. get asks PerfModule.providePerfConfig through the static
 * proxy and throws NullPointerException with the given message when the result is null.
 */
public final class PerfConfigFactory implements Factory<com.google.firebase.perf.config.a_2> {
    private final PerfModule module;

    public PerfConfigFactory(PerfModule module) {
        this.module = module;
    }

    public static PerfConfigFactory create(PerfModule module) {
        // Builds a new factory on each call; nothing is cached.
        return new PerfConfigFactory(module);
    }

    public static com.google.firebase.perf.config.a_2 proxyProvidePerfConfig(PerfModule instance) {
        return Preconditions.checkNotNull(instance.providePerfConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public com.google.firebase.perf.config.a_2 get() {
        return proxyProvidePerfConfig(this.module);
    }
}
