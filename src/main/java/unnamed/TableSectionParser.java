/*
 * Decodes one bit-packed table section from a ByteBuffer into a SectionMetadata list of TableEntry
 * items. After checking the first byte, it walks a loop of entries. Each entry has an 8-bit number
 * and a list of tagged, length-prefixed descriptors. Text from two descriptor kinds is joined into
 * one string per entry. It returns null when the first byte is not 116 or when no entry has both
 * texts.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class TableSectionParser extends BaseParser {

    public TableSectionParser(int i) {
        super(i);
    }

    @Override
    @Nullable
    public final SectionMetadata decode(FontSource fontSource, ByteBuffer byteBuffer) {
        if(byteBuffer.get() != 116) {
            return null;
        }
        BitReader bitReader = new BitReader(byteBuffer.array(), byteBuffer.limit());
        bitReader.skip(12);
        int readBits = bitReader.readBits(12);
        // End of the entry loop: the position after the 12-bit length, plus that length, minus 4,
        // so the last 4 units are left out of the loop.
        int position = (bitReader.position() + readBits) - 4;
        bitReader.skip(44);
        bitReader.advance(bitReader.readBits(12));
        bitReader.skip(16);
        ArrayList arrayList = new ArrayList();
        while (bitReader.position() < position) {
            bitReader.skip(48);
            int readBits2 = bitReader.readBits(8);
            bitReader.skip(4);
            // End of this entry's descriptor loop, computed from its 12-bit length.
            int readBits3 = bitReader.readBits(12) + bitReader.position();
            String str = null;
            String str2 = null;
            while (bitReader.position() < readBits3) {
                int readBits4 = bitReader.readBits(8);
                int readBits5 = bitReader.readBits(8);
                // Each descriptor is a tag, a length and a payload. position2 is the descriptor's
                // end, and seeking there afterwards skips any payload left unread, including
                // unknown tags.
                int position2 = bitReader.position() + readBits5;
                if (readBits4 == 2) {
                    int descriptorType = bitReader.readBits(16);
                    bitReader.skip(8);
                    // Each item is a length-prefixed string, stored in str2 so the last one wins,
                    // followed by a count of length-prefixed blocks that are skipped.
                    if (descriptorType == 3) {
                        while (bitReader.position()<position2) {
                            int readBits6 = bitReader.readBits(8);
                            Charset charset = TextCharsets.DEFAULT;
                            byte[] bArr = new byte[readBits6];
                            bitReader.readBytes(bArr,readBits6);
                            str2 = new String(bArr,charset);
                            int readBits7 = bitReader.readBits(8);
                            for(int i2 = 0;i2<readBits7;i2 = i2 +1) {
                                bitReader.advance(bitReader.readBits(8));
                            }
                        }
                    }
                } else if (readBits4 == 21) {
                    Charset charset = TextCharsets.DEFAULT;
                    byte[] bytes = new byte[readBits5];
                    bitReader.readBytes(bytes, readBits5);
                    str = new String(bytes,charset);
                }
                bitReader.seek(position2*8);
            }
            bitReader.seek(8*readBits3);
            // An entry is kept only when both texts were found; its text is str2 followed by str,
            // so "ab" and "cd" give "abcd".
            if (str2!=null && str != null) {
                arrayList.add(new TableEntry(readBits2,str2.concat(str)));
            }
        }
        if(arrayList.isEmpty()) {
            return null;
        }
        return new SectionMetadata(arrayList);
    }
}
