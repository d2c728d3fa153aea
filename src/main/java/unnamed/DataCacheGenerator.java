/*
 * Looks for requested data in a disk cache and starts a fetch from it. startNext walks sourceKeys
 * and looks each one up with the request signature. On a hit it gets the registry's loaders for
 * the cached file and tries them in order until one yields load data whose data class has a load
 * path, then starts that fetcher with this object as its callback. The fetcher's result or failure
 * is reported to callback with DATA_DISK_CACHE as the origin. sourceIdIndex and modelLoaderIndex
 * persist between calls, so a later startNext resumes where the previous one stopped.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

public final class DataCacheGenerator implements DataGenerator, Fetcher.DataCallback<Object>
{
    public CacheKey sourceKey;
    public List<ResourceLoader<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public volatile ResourceLoader.Result<?> loadData;
    public File cacheFile;
    public int sourceIdIndex;
    public final List<CacheKey> sourceKeys;
    public final DecodeContext<?> helper;
    public final DataGenerator.Callback callback;
    
    public DataCacheGenerator(final List<CacheKey> sourceKeys, final DecodeContext<?> helper, final DataGenerator.Callback callback) {
        // Starts at -1 so that the first increment in startNext selects key 0.
        this.sourceIdIndex = -1;
        this.sourceKeys = sourceKeys;
        this.helper = helper;
        this.callback = callback;
    }
    
    @Override
    public final boolean startNext() {
        while (true) {
            final List modelLoaders = this.modelLoaders;
            boolean started = false;
            if (modelLoaders != null && this.modelLoaderIndex < modelLoaders.size()) {
                this.loadData = null;
                while (!started && this.modelLoaderIndex < this.modelLoaders.size()) {
                    final ResourceLoader loader = this.modelLoaders.get(this.modelLoaderIndex++);
                    final File cacheFile = this.cacheFile;
                    final DecodeContext<?> helper = this.helper;
                    this.loadData = loader.load(cacheFile, helper.width, helper.height, helper.options);
                    if (this.loadData != null && this.helper.loadPathFor(this.loadData.fetcher.getDataClass()) != null) {
                        this.loadData.fetcher.loadData(this.helper.priority, this);
                        started = true;
                    }
                }
                // Returns false when every remaining loader for this file was rejected; the next
                // call then finds the list exhausted and moves on to the next source key.
                return started;
            }
            if (++this.sourceIdIndex >= this.sourceKeys.size()) {
                return false;
            }
            final CacheKey sourceKey = this.sourceKeys.get(this.sourceIdIndex);
            final DecodeContext helper = this.helper;
            final SourceCacheKey cacheKey = new SourceCacheKey(sourceKey, helper.signature);
            // A miss leaves cacheFile null and keeps the old, exhausted loader list, so the loop
            // moves on to the next key.
            final File file = ((LoadEngine.LazyDiskCacheProvider)helper.diskCacheProvider).getDiskCache().get(cacheKey);
            this.cacheFile = file;
            if (file != null) {
                this.sourceKey = sourceKey;
                this.modelLoaders = this.helper.glideContext.registry.loadersFor(file);
                this.modelLoaderIndex = 0;
            }
        }
    }
    
    @Override
    public final void onLoadFailed(@NonNull final Exception ex) {
        this.callback.onFetchFailed(this.sourceKey, ex, this.loadData.fetcher, DataOrigin.DATA_DISK_CACHE);
    }
    
    @Override
    public final void cancel() {
        final ResourceLoader.Result<?> loadData = this.loadData;
        if (loadData != null) {
            loadData.fetcher.cancel();
        }
    }
    
    @Override
    public final void onDataReady(final Object o) {
        this.callback.onFetchReady(this.sourceKey, o, this.loadData.fetcher, DataOrigin.DATA_DISK_CACHE, this.sourceKey);
    }
}
