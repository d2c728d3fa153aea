package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reads the whole stream into memory, then hands the bytes to the ByteBuffer GIF decoder.
 */
public final class StreamGifDecoder implements ResourceDecoder<InputStream, DecodedResource> {
    private static final String TAG = "StreamGifDecoder";
    public final BufferPool arrayPool;
    public final ArrayList<ImageHeaderParser> parsers;
    public final GifBufferDecoder byteBufferDecoder;

    public StreamGifDecoder(ArrayList<ImageHeaderParser> parsers,
                     GifBufferDecoder byteBufferDecoder,
                     BufferPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean handles(@NonNull InputStream source,
                                 @NonNull DecodeOptions options) throws IOException {
        // Declines when DISABLE_GIF is set; otherwise the header parsers must identify the stream
        // as a GIF.
        return !options.get(GifDecodeOptions.DISABLE_GIF).booleanValue()
                && com.bumptech.glide.load.a.b(
                        this.parsers,
                        source,
                        this.arrayPool
                ) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public final DecodedResource decode(@NonNull InputStream source,
                                   int width,
                                   int height,
                                   @NonNull DecodeOptions options) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream(16384);

        byte[] bytes;

        try {

            int read;
            // Copies 16 KB at a time until read returns -1. An empty stream gives a zero-length
            // array, which is still passed to the decoder.
            byte[] byteArray = new byte[16384];

            while ((read = source.read(byteArray)) != -1) {
                byteArrayOutputStream.write(byteArray, 0, read);
            }
            byteArrayOutputStream.flush();
        } catch (IOException ioException) {
            // 5 is Log.WARN. The failure is logged only when that level is enabled for the tag,
            // and decode returns null instead of throwing.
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

        DecodedResource resource;

        if (bytes == null)  resource = null;
        else {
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
