package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * After a sync header is found, groups up to 16 queued samples into one committed sample.
 */
public final class TrueHdChunkBuffer {

    public final byte[] headerBuffer;
    public long timeUs;
    public int flags;
    public int size;

    public int pendingCount;

    public boolean syncFound;

    public TrueHdChunkBuffer() {
        headerBuffer = new byte[10];
    }

    public final void outputPendingSample(SampleSink sampleSink,
                                          @Nullable SampleSink.CryptoInfo cryptoData) {
        // Nothing is committed when nothing is pending. The count resets, so the next queued
        // sample starts a new chunk.
        if (pendingCount > 0) {
            sampleSink.commitSample(timeUs, flags, size, offset, cryptoData);
            pendingCount = 0;
        }
    }

    public int offset;
    public final void queueSample(SampleSink sampleSink,
                                  long sampleTimeUs,
                                  int sampleFlags,
                                  int sampleSize,
                                  int sampleOffset,
                                  @Nullable SampleSink.CryptoInfo cryptoData) {
        // The new sample must not end before the offset recorded for the previous one.
        Preconditions.checkState("TrueHD chunk samples must be contiguous in the sample queue.",
                offset <= sampleSize + sampleOffset);

        // Samples that arrive before sync are discarded.
        if (syncFound) {
            // The first sample of a chunk sets its time and flags.
            if (pendingCount == 0) {
                timeUs = sampleTimeUs;
                flags = sampleFlags;
                size = 0;
            }
            size = size + sampleSize;
            offset = sampleOffset;
            // For example, the 16th sample commits the chunk.
            if (++pendingCount >= 16) {
                outputPendingSample(sampleSink, cryptoData);
            }
        }
    }

    public final void detectSyncWord(PeekableInput input) throws IOException {
        if (!syncFound) {
            byte[] header = headerBuffer;
            int sampleSize = 0;
            input.peekFully(header, 0, 10);
            // Resets the peek position so later reads start from the same bytes.
            input.resetPeekPosition();
            // Masking byte 7 with 254 accepts both 186 and 187.
            if (header[4] == -8 && header[5] == 114 && header[6] == 111 && (header[7] & 254) == 186) {
                // With 187, the field that is read moves from byte 8 to byte 9.
                int headerOffset = (header[7] & 255) == 187 ? 1 : 0;
                int shift = headerOffset != 0 ? 9 : 8;
                int major = header[shift] >> 4 & 7;
                // 40 << major is never zero for major 0–7 (for example, 3 gives 320). Any matching
                // header therefore sets syncFound.
                sampleSize = 40 << major;
            }

            if (sampleSize != 0) {
                this.syncFound = true;
            }
        }
    }

}
