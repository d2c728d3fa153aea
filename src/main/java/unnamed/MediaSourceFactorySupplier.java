/*
 * Provider that builds a fresh ExoPlayer source factory (com.google.android.exoplayer2.source.d)
 * on each get(). It combines a context-backed data source factory with a new extractors factory.
 * Nothing is cached, so every call returns separate instances.
 */
package unnamed;

import android.content.Context;

public final class MediaSourceFactorySupplier implements Provider2 {

    public final Context appContext;

    public MediaSourceFactorySupplier(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final Object get() {
        MediaExtractorsFactory extractorsFactory = new MediaExtractorsFactory();
        ContextDataSource.Factory dataSourceFactory = new ContextDataSource.Factory(appContext);
        return new com.google.android.exoplayer2.source.d(dataSourceFactory, extractorsFactory);
    }
}
