/*
 * Reads single bits and little-endian bit fields from a byte array, tracking a byte index and a
 * bit index within that byte. Both readBit and readBits take their value at the current position
 * and then move forward through advance, which rejects a position past the end with
 * IllegalStateException.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class BitArrayReader {
    public final byte[] data;

    public final int limit;
    public int bytePosition;
    public int bitPosition;

    public BitArrayReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public final boolean readBit() {
        boolean bit;
        if (((1 << this.bitPosition) & (data[this.bytePosition] & 255)) != 0) {
            bit = true;
        } else {
            bit = false;
        }
        advance(1);
        return bit;
    }

    // Bits are read starting from the least significant bit of each byte.
    public final int readBits(int numBits) {
        int mask;
        int position = this.bytePosition;
        // min is the number of bits the current byte can still supply. Example: bitPosition 5 and
        // numBits 6 give min 3, so the top three bits of this byte become bits 0 to 2. The loop
        // then ORs in the next byte shifted left by 3, and the mask keeps 6 bits.
        int min = Math.min(numBits, 8 - this.bitPosition);
        int nextByte = position + 1;
        byte[] bytes = this.data;
        int value = ((bytes[position] & 255) >> this.bitPosition) & (255 >> (8 - min));
        while (min < numBits) {
            value |= (bytes[nextByte] & 255) << min;
            min += 8;
            nextByte++;
        }
        // A Java int shift by 32 does nothing, so the all-ones mask for 32 bits has to be handled
        // apart.
        if (numBits == 32) {
            mask = -1;
        } else {
            mask = (1 << numBits) - 1;
        }
        int result = value & mask;
        advance(numBits);
        return result;
    }

    public final void advance(int numBits) {
        int wholeBytes = numBits / 8;
        int newBytePosition = this.bytePosition + wholeBytes;
        this.bytePosition = newBytePosition;
        int newBitPosition = this.bitPosition + (numBits - (wholeBytes * 8));
        this.bitPosition = newBitPosition;
        boolean valid = false;
        if (newBitPosition > 7) {
            this.bytePosition = newBytePosition + 1;
            this.bitPosition = newBitPosition - 8;
        }
        int position = this.bytePosition;
        // Landing exactly on limit with bit index 0 is allowed, so the reader can consume the
        // whole array.
        if (position >= 0 && (position < this.limit || (position == this.limit && this.bitPosition == 0))) {
            valid = true;
        }
        Preconditions.checkState(valid);
    }
}
