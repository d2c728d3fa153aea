/*
 * Glide fetcher that reads app assets as raw InputStreams: the base class keeps the asset manager
 * and path, calls loadResource to open the stream and later passes that same stream to close.
 */
package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

public final class AssetInputStreamLoader extends AssetPathFetcher<InputStream> {
    @Override // AssetPathFetcher
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override // AssetPathFetcher
    public final void close(InputStream data) throws IOException {
        data.close();
    }

    public AssetInputStreamLoader(AssetManager assetManager, String path) {
        super(assetManager, path);
    }

    @Override // AssetPathFetcher
    public final InputStream loadResource(AssetManager assetManager, String path) throws IOException {
        // Throws IOException when the path does not exist among the assets.
        return assetManager.open(path);
    }

}
