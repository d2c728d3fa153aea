/*
 * Loads thumbnail streams for media-store image Uris. handles accepts media-store Uris with no
 * path segment exactly equal to "video". buildLoadResult returns a result only for requested sizes
 * within thumbnail bounds, wiring a ThumbnailFetcher to a stream opener built from the content
 * resolver and shared components. Factory builds a new loader on every build call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.ArrayList;

public final class MediaStoreUriLoader implements ResourceLoader {
    public final Context context;

    public MediaStoreUriLoader(Context context) {
        // Keeps the application context, so the loader does not retain an Activity passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public ResourceLoader.LoadResult buildLoadResult(
            @NonNull Object model, int width, int height, @NonNull LoadOptions options) {
        Uri uri = (Uri) model;
        if (!isThumbnailSize(width, height)) {
            // A null result means this loader does not serve the request.
            return null;
        }

        ModelKey key = new ModelKey(uri);
        ThumbnailFetcher.ImageThumbnailQuery query =
                new ThumbnailFetcher.ImageThumbnailQuery(context.getContentResolver());
        ByteArrayPool arrayPool = com.bumptech.glide.a.b(context).e;
        ArrayList parsers = com.bumptech.glide.a.b(context).d.e();
        ContentResolver contentResolver = context.getContentResolver();
        ThumbnailStreamOpener opener = new ThumbnailStreamOpener(parsers, query, arrayPool, contentResolver);
        ThumbnailFetcher fetcher = new ThumbnailFetcher(uri, opener);
        return new ResourceLoader.LoadResult<>(key, fetcher);
    }

    private static boolean isThumbnailSize(int width, int height) {
        // Integer.MIN_VALUE dimensions are rejected; 512x384 passes, while 513x100 or 100x385
        // fail.
        return width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;
    }

    @Override
    public boolean handles(@NonNull Object model) {
        Uri uri = (Uri) model;
        // The match is on whole segments, so a segment such as "videos" does not exclude a Uri.
        return MediaStoreUris.isMediaStoreUri(uri)
                && !uri.getPathSegments().contains("video");
    }

    /** Factory for loading {@link InputStream}s from Uris. */
    public static final class Factory implements ResourceLoaderFactory<Uri, InputStream> {

        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ResourceLoader<Uri, InputStream> build(LoaderRegistry multiFactory) {
            return new MediaStoreUriLoader(context);
        }
    }

}
