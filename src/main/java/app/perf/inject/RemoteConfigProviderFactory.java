package app.perf.inject;

import app.provider.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the ValueProvider of c_2. get asks PerfModule.provideRemoteConfigProvider
 * through the static proxy and throws NullPointerException with the given message if the result is
 * null.
 */
public final class RemoteConfigProviderFactory implements Factory<ValueProvider<com.google.firebase.remoteconfig.c_2>> {
    private final PerfModule module;

    public RemoteConfigProviderFactory(PerfModule module) {
        this.module = module;
    }

    public static RemoteConfigProviderFactory create(PerfModule module) {
        return new RemoteConfigProviderFactory(module);
    }

    public static ValueProvider<com.google.firebase.remoteconfig.c_2> proxyProvideRemoteConfigProvider(PerfModule instance) {
        // Only the provider object is checked; a null from a later call on it is not caught here.
        return Preconditions.checkNotNull(instance.provideRemoteConfigProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ValueProvider<com.google.firebase.remoteconfig.c_2> get() {
        return proxyProvideRemoteConfigProvider(this.module);
    }
}
