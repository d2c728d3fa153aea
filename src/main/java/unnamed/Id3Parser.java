/*
 * Reads the ID3 tags at the front of a peekable input and parses a seek table of fixed-size
 * points. readId3Metadata peeks consecutive tag headers, decodes only the first tag and skips the
 * rest. It then leaves the peek position just past all of them, so the caller can keep peeking
 * from there.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class Id3Parser {

    @Nullable
    public static TagEntries readId3Metadata(PeekableInput input, boolean decodeAllFrames) throws IOException {
        // A null filter lets the decoder keep every frame; otherwise the default filter limits
        // which frames are decoded.
        FrameFilter filter = decodeAllFrames ? null : TagDecoder.defaultFilter;
        ParsableBytes scratch = new ParsableBytes(10);
        TagEntries metadata = null;
        int peekedBytes = 0;
        while (true) {
            try {
                // Running out of input while peeking a 10-byte header simply ends the scan.
                input.peekFully(scratch.data, 0, 10);
            } catch (EOFException e) {
                break;
            }
            scratch.setPosition(0);
            // 4801587 is 0x494433, the "ID3" tag header
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            // Skips the two version bytes and the flags byte to reach the synchsafe size, which
            // excludes the 10-byte header; e.g. a size of 1000 gives a 1010-byte tag.
            scratch.skipBytes(3);
            int frameLength = scratch.readSynchSafeInt();
            int tagLength = frameLength + 10;
            if (metadata == null) {
                byte[] tagData = new byte[tagLength];
                System.arraycopy(scratch.data, 0, tagData, 0, 10);
                input.peekFully(tagData, 10, frameLength);
                metadata = new TagDecoder(filter).decode(tagLength, tagData);
            } else {
                input.advancePeekPosition(frameLength);
            }
            peekedBytes += tagLength;
        }
        // Reset then advance so the peek position ends right after every tag found, decoded or
        // skipped; e.g. tags of 1010 and 30 bytes leave it at 1040.
        input.resetPeekPosition();
        input.advancePeekPosition(peekedBytes);
        // A decoded tag with no entries is reported as no metadata.
        if (metadata != null && metadata.entries.length != 0) {
            return metadata;
        }
        return null;
    }

    /**
     * Skips one byte, reads a 24-bit block length, then reads 18-byte points: a sample number, a
     * byte offset and two skipped bytes. E.g. length 54 gives 3 points.
     */
    public static StreamInfo.Table parseSeekTable(ParsableBytes data) {
        data.skipBytes(1);
        int length = data.readUnsignedInt24();
        long tableEnd = ((long) data.position) + ((long) length);
        int pointCount = length / 18;
        long[] points = new long[pointCount];
        long[] offsets = new long[pointCount];
        for (int index = 0; index < pointCount; index++) {
            long k = data.readLong();
            // A value of -1 marks a placeholder; the arrays are trimmed to the points read so far
            // and the loop stops.
            if (k == -1) {
                points = Arrays.copyOf(points, index);
                offsets = Arrays.copyOf(offsets, index);
                break;
            }
            points[index] = k;
            offsets[index] = data.readLong();
            data.skipBytes(2);
        }
        // Skips whatever remains of the block, including placeholders and leftover bytes, so data
        // ends right after it; e.g. length 55 gives 3 points and skips 1 byte.
        data.skipBytes((int) (tableEnd - ((long) data.position)));
        return new StreamInfo.Table(points, offsets);
    }
}
