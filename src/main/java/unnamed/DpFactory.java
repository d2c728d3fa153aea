package unnamed;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DpFactory implements InstanceFactory {
    public final Provider<Executor> executorProvider;
    public final Provider<EventLogger> loggerProvider;
    public final LazyProvider fbProvider;
    public final Provider<NetworkClient> networkProvider;
    public final Provider<StorageClient> storageProvider;

    public DpFactory(Provider executor, Provider logger, LazyProvider firebaseApp, Provider network, Provider storage) {

        this.executorProvider = executor;
        this.loggerProvider = logger;
        this.fbProvider = firebaseApp;
        this.networkProvider = network;
        this.storageProvider = storage;
    }

    @Override
    public final Object get() {
        // All five providers are queried on every call, so each get() builds a new DataProcessor
        // from whatever they return.
        Executor executor = this.executorProvider.get();
        EventLogger logger = this.loggerProvider.get();
        FirebaseBackend backend = (FirebaseBackend) this.fbProvider.get();
        NetworkClient network = this.networkProvider.get();
        StorageClient storage = this.storageProvider.get();
        return new DataProcessor(executor, logger, backend, network, storage);

    }
}
