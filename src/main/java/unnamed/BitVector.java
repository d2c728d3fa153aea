/*
 * Growable sequence of bits packed into int words, with bit i stored in word i/32 at position
 * i%32; size counts the bits appended so far. addBit and addBits append after calling
 * ensureCapacity, and getBit reads a bit back. equals and hashCode cover both size and the entire
 * words array.
 */
package unnamed;

import java.util.Arrays;

public final class BitVector implements Cloneable
{
    public int size;
    public int[] words;
    
    public BitVector() {
        this.size = 0;
        this.words = new int[1];
    }
    
    /**
     * Only set bits are written; a false bit just advances size and relies on the spare bits of
     * the word still being zero. Example: with size 37, a true bit goes to word 1, bit 5.
     */
    public final void addBit(final boolean b) {
        this.ensureCapacity(this.size + 1);
        if (b) {
            final int[] words = this.words;
            final int size = this.size;
            final int n = size >> 5;
            words[n] |= 1 << (size & 0x1F);
        }
        ++this.size;
    }
    
    /**
     * Appends the low i bits of n, highest first: n=6 with i=3 appends true, true, false. An i
     * outside 0 to 32 goes to Defaults.fail instead.
     */
    public final void addBits(final int n, final int i) {
        if (i >= 0 && i <= 32) {
            this.ensureCapacity(this.size + i);
            for (int j = i; j > 0; --j) {
                boolean b2;
                if ((1 == (n >> j - 1 & 0x1))) {
                    b2 = true;
                }
                else {
                    b2 = false;
                }
                this.addBit(b2);
            }
            return;
        }
        Defaults.fail("Num bits must be between 0 and 32");
    }
    
    @Override
    public final Object clone() throws CloneNotSupportedException {
        final int[] words = this.words;
        final int[] copy = new int[words.length];
        System.arraycopy(words, 0, copy, 0, words.length);
        final int size = this.size;
        final BitVector object = new BitVector(0);
        object.words = copy;
        object.size = size;
        return object;
    }
    
    public final void ensureCapacity(final int n) {
        final int[] words = this.words;
        // Grows only when n exceeds 32 bits per existing word, and then to exactly ceil(n/32)
        // words: a one-word vector asked for 33 bits gets 2 words.
        if (n > words.length << 5) {
            final int n2 = n + 31;
            final int[] words2 = new int[n2 / 32];
            final int[] words3 = this.words;
            System.arraycopy(words3, 0, words2, 0, words3.length);
            this.words = words2;
        }
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof BitVector && this.size == ((BitVector)o).size && Arrays.equals(this.words, ((BitVector)o).words);
    }
    
    public final boolean getBit(final int n) {
        return (this.words[n / 32] & 1 << (n & 0x1F)) != 0x0;
    }
    
    public final int byteSize() {
        return (this.size + 7) / 8;
    }
    
    @Override
    public final int hashCode() {
        return this.size * 31 + Arrays.hashCode(this.words);
    }
    
    @Override
    public final String toString() {
        final int size = this.size;
        // Each group of 8 bits is preceded by a space, and each bit prints as one of two
        // characters, one for set and one for clear.
        final StringBuilder sb = new StringBuilder(size / 8 + size + 1);
        for (int i = 0; i < this.size; ++i) {
            if ((i & 0x7) == 0x0) {
                sb.append(' ');
            }
            sb.append((char)(this.getBit(i) ? 88 : 46));
        }
        return sb.toString();
    }
    
    // Leaves the fields unset; used by clone() before they are assigned.
    public BitVector(final int unused) {
    }
}
