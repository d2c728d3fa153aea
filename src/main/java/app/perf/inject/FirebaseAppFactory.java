package app.perf.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the d_2 value. get calls the static proxy, which asks
 * PerfModule.provideFirebaseApp and throws NullPointerException with the given message if the
 * result is null.
 */
public final class FirebaseAppFactory implements Factory<com.google.firebase.d_2> {
    private final PerfModule module;

    public FirebaseAppFactory(PerfModule module) {
        this.module = module;
    }

    /**
     * Builds a new factory on each call; nothing is cached.
     */
    public static FirebaseAppFactory create(PerfModule module) {
        return new FirebaseAppFactory(module);
    }

    public static com.google.firebase.d_2 proxyProvideFirebaseApp(PerfModule instance) {
        return Preconditions.checkNotNull(instance.provideFirebaseApp(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public com.google.firebase.d_2 get() {
        return proxyProvideFirebaseApp(this.module);
    }
}
