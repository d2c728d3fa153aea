/*
 * Provider that stores two factories and builds a new object from them on every get() call, with
 * no caching.
 */
package unnamed;

public final class MediaSourceProvider implements Provider2 {
    public final com.google.android.exoplayer2.source.d.a sourceFactory;
    public final UpstreamSource.Factory dataSourceFactory;

    public MediaSourceProvider(com.google.android.exoplayer2.source.d.a sourceFactory, UpstreamSource.Factory dataSourceFactory) {
        this.sourceFactory = sourceFactory;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public final Object get() {
        // Reads the extractors from field a of sourceFactory at call time and passes them, with
        // the data source factory, to the new object.
        MediaExtractors extractors = this.sourceFactory.a;
        UpstreamSource.Factory factory = this.dataSourceFactory;
        return new com.google.android.exoplayer2.source.m.b(factory, extractors);
    }
}
