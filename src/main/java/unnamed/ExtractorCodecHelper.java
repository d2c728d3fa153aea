/*
 * Combines three unrelated hooks: a reflective lookup of the optional FLAC extractor, a decoder
 * score that gives 1 to names starting with "OMX.google" and 0 otherwise, and an empty release.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ExtractorCodecHelper implements ExtractorsFactory.ExtensionLoader.ConstructorSupplier,
        androidx.media3.exoplayer.drm.b.b_2, MediaCodecUtil.e {
    public static int sumWithLength(int first, int second, String s) {
        return s.length() + first + second;
    }

    @Override
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Class.forName throws ClassNotFoundException when the FLAC extension is not on the
        // classpath; when it is present but isAvailable() does not return TRUE, null is returned
        // instead of a constructor.
        boolean isAvailable = Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                .getMethod("isAvailable").invoke(null));

        if (isAvailable) {
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                    .asSubclass(Extractor.class)
                    .getConstructor(int.class);
        }

        return null;
    }

    @Override
    public int b(Object decoderInfo) {
        return ((androidx.media3.exoplayer.mediacodec.e) decoderInfo).a_4.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public void release() {}
}
