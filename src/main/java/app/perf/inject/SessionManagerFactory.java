package app.perf.inject;

import com.google.firebase.perf.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for SessionManager. get asks PerfModule.provideSessionManager through the static
 * proxy and throws NullPointerException with the given message if the result is null.
 */
public final class SessionManagerFactory implements Factory<SessionManager> {
    private final PerfModule module;

    public SessionManagerFactory(PerfModule module) {
        this.module = module;
    }

    public static SessionManagerFactory create(PerfModule module) {
        // Builds a new factory on each call; nothing is cached.
        return new SessionManagerFactory(module);
    }

    public static SessionManager proxyProvideSessionManager(PerfModule instance) {
        return Preconditions.checkNotNull(instance.provideSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SessionManager get() {
        return proxyProvideSessionManager(this.module);
    }
}
