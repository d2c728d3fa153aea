/*
 * Reassembles Ogg packets from pages. Each readPacketBytes call appends lacing segments to
 * payload, moving on to the next page as needed, until a lacing value below 255 ends the packet.
 * segmentIndex carries the read position across calls, with -1 meaning a new page header must be
 * read. sumLacingValues reports through lacingIndex how many laces it consumed. A false return
 * means the input ran out before a packet was complete.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class OggPageReader {
    public final OggPageHeader header = new OggPageHeader();
    /**
     * 65025 is 255 segments of 255 bytes, the largest page body. Packets that span pages grow the
     * buffer through ensureCapacity.
     */
    public final ParsableByteArray payload = new ParsableByteArray(new byte[65025], 0);
    public int segmentIndex = -1;
    public int lacingIndex;
    /**
     * Set when the last packet ended. The next call then clears payload before reading, so between
     * calls payload holds exactly one packet.
     */
    public boolean packetFinished;

    public final boolean readPacketBytes(ExtractorInput extractorInput) throws IOException {
        Assertions.checkArgument(extractorInput != null);
        ParsableByteArray payload = this.payload;
        if (packetFinished) {
            packetFinished = false;
            payload.reset(0);
        }
        while (!packetFinished) {
            int segmentIndex = this.segmentIndex;
            OggPageHeader header = this.header;
            if (segmentIndex < 0) {
                if (!header.skipToNextPage(extractorInput, -1L) || !header.read(extractorInput, true)) {
                    return false;
                }
                int bytesToSkip = header.headerSize;
                int firstSegmentIndex;
                // A continued packet at the start of a new stream is skipped together with the header
                if ((header.type & 1) == 1 && payload.limit == 0) {
                    // sumLacingValues(0) covers the laces of the leading partial packet and leaves
                    // their count in lacingIndex, which becomes the first segment to read.
                    bytesToSkip += sumLacingValues(0);
                    firstSegmentIndex = this.lacingIndex;
                } else {
                    firstSegmentIndex = 0;
                }
                try {
                    extractorInput.skipFully(bytesToSkip);
                } catch (EOFException e) {
                    return false;
                }
                this.segmentIndex = firstSegmentIndex;
            }
            // Reads up to the next lace below 255 or the end of the page. With laces 255, 255, 10
            // from index 0, that is 520 bytes and lacingIndex 3, so the next segment index is 3.
            int segmentCount = this.sumLacingValues(this.segmentIndex);
            int segmentIndex2 = this.segmentIndex + this.lacingIndex;
            if (segmentCount > 0) {
                // data is fetched after ensureCapacity because growing the buffer may replace its
                // backing array.
                payload.ensureCapacity(payload.limit + segmentCount);
                byte[] data = payload.data;
                int index = payload.limit;
                try {
                    extractorInput.readFully(data, index, segmentCount);
                } catch (EOFException exception) {
                    return false;
                }
                payload.setLimit(payload.limit + segmentCount);
                // The packet ends only if its last consumed lace is below 255. A trailing 255 at
                // the end of a page means the packet continues on the next page; payload is then
                // non-empty there, so the continuation check does not skip those bytes.
                this.packetFinished = header.laces[segmentIndex2 - 1] != 255;
            }
            // Reaching pageSegmentCount resets the index to -1, so the loop reads the next page
            // header.
            if (segmentIndex2 == header.pageSegmentCount) {
                segmentIndex2 = -1;
            }
            this.segmentIndex = segmentIndex2;
        }
        return true;
    }

    /**
     * Sums lacing values from offset until one is below 255 or the page's segments run out,
     * counting consumed laces in lacingIndex, which callers read afterwards. An offset at or past
     * pageSegmentCount returns 0 with lacingIndex 0.
     */
    public final int sumLacingValues(int offset) {
        int extra = 0;
        this.lacingIndex = 0;
        while (true) {
            int stopIndex = this.lacingIndex;
            int checkIndex = offset + stopIndex;
            OggPageHeader header = this.header;
            int trailers = header.pageSegmentCount;
            if (checkIndex >= trailers) break;
            int increment = stopIndex + 1;
            this.lacingIndex = increment;
            int[] lacingValues = header.laces;
            int lacingValue = lacingValues[checkIndex];
            extra += lacingValue;
            if (lacingValue != 255) {
                break;
            }
        }
        return extra;
    }
}
