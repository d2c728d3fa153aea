/*
 * Collects small static helpers for reading a list from its end and for throwing
 * IllegalArgumentException with concatenated messages. It also implements ExoPlayer's
 * MediaCodecUtil scoring callback so that codecs can be ranked by name.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;

public final class CodecPriorityScorer implements MediaCodecUtil.e {

    /**
     * Offset 1 gives the last element and 2 the one before it; offset 0 or more than size throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int offset, ArrayList list) {
        return list.get(list.size() - offset);
    }

    public static void throwWithInt(int value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwWithFloats(String prefix, float first, Object firstSuffix, float second, Object secondSuffix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(firstSuffix).append(second).append(secondSuffix).toString());
    }

    @Override
    public int b(Object codecInfo) {
        return ((com.google.android.exoplayer2.mediacodec.d) codecInfo).a_4.startsWith("OMX.google") ? 1 : 0;
    }
}
