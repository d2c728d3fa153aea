/*
 * Glide model loader that turns a media store Uri into a local File by asking the content resolver
 * for the row's DATA column. The Factory hands its Context to each loader it builds. Each loader's
 * buildLoadData pairs an ObjectKey of the Uri, which serves as the cache key, with a fetcher for
 * that Uri. The fetcher runs the query synchronously inside loadData and reports either the File
 * or a FileNotFoundException to Glide's callback.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Loads a {@link File} for a given media store {@link Uri}.
 */
public final class MediaStoreFileLoader implements ModelLoader<Uri, File> {
    public final Context context;

    public MediaStoreFileLoader(Context context) {
        this.context = context;
    }

    @Override
    public final LoadData<File> buildLoadData(@NonNull Uri uri, int width, int height,
                                              @NonNull Options options) {
        return new LoadData<>(new ObjectKey(uri),
                new MediaStoreFileFetcher(context, uri));
    }

    @Override
    public final boolean handles(@NonNull Uri uri) {
        // Only Uris that MediaStoreUtil recognises as media store content are claimed; all others
        // are left to other loaders.
        return MediaStoreUtil.isMediaStoreUri(uri);
    }

    public static final class Factory implements ModelLoaderFactory<Uri, File> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public final ModelLoader<Uri, File> build(MultiModelLoaderFactory multiFactory) {
            // Each call returns a new loader, and teardown has nothing to release because loaders
            // hold only the Context.
            return new MediaStoreFileLoader(context);
        }

        @Override
        public final void teardown() {
            // Do nothing.
        }
    }

    public static final class MediaStoreFileFetcher implements DataFetcher<File> {
        public static final String[] PROJECTION = new String[] { MediaStore.MediaColumns.DATA };
        public final Context context;
        public final Uri uri;

        public MediaStoreFileFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public final void loadData(@NonNull Priority priority,
                                   @NonNull DataCallback<? super File> callback) {
            // A null cursor, an empty result or an empty path all lead to onLoadFailed. When the
            // column is absent, getColumnIndexOrThrow throws, and that exception leaves loadData
            // after the finally block has closed the cursor.
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            String filePath = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }

            if (!TextUtils.isEmpty(filePath)) {
                callback.onDataReady(new File(filePath));
            } else {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
            }
        }

        @Override
        public final void cleanup() {
            // Do nothing.
        }

        @Override
        public final void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public final Class<File> getDataClass() {
            return File.class;
        }

        @NonNull
        @Override
        public final DataSource getDataSource() {
            // LOCAL tells Glide the file came from the device.
            return DataSource.LOCAL;
        }
    }
}
