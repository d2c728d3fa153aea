package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an asset path as an InputStream and closes it through the same type.
 */
public final class AssetInputStreamLoader extends AssetFetcher {
    @Override // unnamed.AssetFetcher
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override // unnamed.AssetFetcher
    public final void close(Object data) throws IOException {
        ((InputStream) data).close();
    }

    public AssetInputStreamLoader(AssetManager assetManager, String path) {
        super(assetManager, path);
    }

    @Override // unnamed.AssetFetcher
    public final Object openAsset(AssetManager assetManager, String path) throws IOException {
        // AssetManager.open throws IOException when the path does not exist.
        return assetManager.open(path);
    }

}
