/*
 * Glide decoder for GIFs delivered as an InputStream. handles accepts a stream only when animation
 * is not disabled and the header parsers identify it as a GIF. decode then reads the whole stream
 * into memory and passes the bytes, wrapped as a ByteBuffer, to the byte-buffer GIF decoder
 * together with the requested width, height and options.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private static final String TAG = "StreamGifDecoder";
    /**
     * Supplies reusable byte arrays to the header parsers in handles.
     */
    public final ArrayPool arrayPool;
    public final ArrayList<ImageHeaderParser> parsers;
    public final ByteBufferGifDecoder byteBufferDecoder;

    public StreamGifDecoder(ArrayList<ImageHeaderParser> parsers,
                     ByteBufferGifDecoder byteBufferDecoder,
                     ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean handles(@NonNull InputStream source,
                                 @NonNull Options options) throws IOException {
        // DISABLE_ANIMATION defaults to false, so get returns a value even when the option was
        // never set.
        return !options.get(GifOptions.DISABLE_ANIMATION).booleanValue()
                && ImageHeaderParserUtils.getType(
                        this.parsers,
                        source,
                        this.arrayPool
                ) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public final Resource<GifDrawable> decode(@NonNull InputStream source,
                                   int width,
                                   int height,
                                   @NonNull Options options) throws IOException {
        // 16384 is only the initial capacity; the buffer grows as needed, so the whole GIF is held
        // in memory at once.
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream(16384);

        byte[] bytes;

        try {

            int read;
            byte[] byteArray = new byte[16384];

            // read returns -1 only at the end of the stream and otherwise blocks until at least
            // one byte arrives, so the loop cannot spin on zero-length reads.
            while ((read = source.read(byteArray)) != -1) {
                byteArrayOutputStream.write(byteArray, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException ioException) {
            // Level 5 is Log.WARN. Returning null tells Glide that this decoder produced no
            // resource.
            if (Log.isLoggable(TAG, 5)) {
                Log.w(
                        TAG,
                        "Error reading data from stream",
                        ioException
                );
            }
            return null;
        }

        bytes = byteArrayOutputStream.toByteArray();

        Resource<GifDrawable> resource;

        if (bytes == null)  resource = null;
        else {
            // wrap shares the array without copying it; an empty stream gives an empty buffer,
            // which is still passed on.
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            resource = this.byteBufferDecoder.decode(
                    byteBuffer,
                    width,
                    height,
                    options
            );
        }

        return resource;
    }
}
