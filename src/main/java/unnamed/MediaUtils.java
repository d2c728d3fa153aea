/*
 * Static media helpers. They hand a MediaDataSource to a MediaMetadataRetriever, format bytes as
 * hex, widen an int[] or long[] to a long[], and forward close, dup and lseek to
 * android.system.Os, whose errors surface as ErrnoException.
 */
package unnamed;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.Serializable;

public final class MediaUtils {

    public static final class MediaDataSourceHelper {
            public static void setDataSource(MediaMetadataRetriever retriever, MediaDataSource dataSource) {
                retriever.setDataSource(dataSource);
            }
        }

        /**
         * Each byte becomes two lowercase hex digits, with negative bytes shown as their unsigned
         * value, so {0x0a, -1} gives "0aff"; an empty array gives an empty string.
         */
        public static String toHexString(byte[] data) {
            StringBuilder hexStr = new StringBuilder(data.length * 2);
            for (int i = 0; i < data.length; i++) {
            hexStr.append(String.format("%02x", data[i]));
        }
            return hexStr.toString();
        }

        /**
         * An int[] is copied into a new long[], so {1, -2} becomes {1L, -2L}. A long[] comes back
         * as the same array, not a copy. Anything else, null included, yields null.
         */
        public static long[] toLongArray(Serializable array) {
            if (array instanceof int[]) {
                int[] intArray = (int[]) array;
                long[] longArray = new long[intArray.length];
                for (int i = 0; i < intArray.length; i++) {
                    longArray[i] = (long) intArray[i];
                }
                return longArray;
            } else if (array instanceof long[]) {
                return (long[]) array;
            } else {
                return null;
            }
        }

        public static final class OsCompat {
        public static void close(FileDescriptor fd) throws ErrnoException {
            Os.close(fd);
        }

        public static FileDescriptor dup(FileDescriptor fd) throws ErrnoException {
            return Os.dup(fd);
        }

        /**
         * Returns the resulting offset from the start of the file; whence takes the OsConstants
         * SEEK_* values.
         */
        public static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
            return Os.lseek(fd, offset, whence);
        }
    }
}
