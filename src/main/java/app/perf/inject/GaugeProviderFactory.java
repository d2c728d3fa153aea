package app.perf.inject;

import app.provider.ValueProvider;
import app.transport.EventTransport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the ValueProvider of EventTransport. get reads it from
 * PerfModule.provideGaugeProvider through the static proxy and throws NullPointerException with
 * the given message if the result is null.
 */
public final class GaugeProviderFactory implements Factory<ValueProvider<EventTransport>> {
    private final PerfModule module;

    public GaugeProviderFactory(PerfModule module) {
        this.module = module;
    }

    public static GaugeProviderFactory create(PerfModule module) {
        return new GaugeProviderFactory(module);
    }

    /**
     * The check covers only the provider object, not any EventTransport it later yields.
     */
    public static ValueProvider<EventTransport> proxyProvideGaugeProvider(PerfModule instance) {
        return Preconditions.checkNotNull(instance.provideGaugeProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ValueProvider<EventTransport> get() {
        return proxyProvideGaugeProvider(this.module);
    }
}
