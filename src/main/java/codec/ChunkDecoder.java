/*
 * Decodes input from a ChunkReader in groups of three: each character is mapped to a small code in
 * a buffer, and after every third code the buffer goes to BaseDecoder.emitChunk. Decoding stops
 * with status 0 once less than a full chunk remains, and finish rewinds over codes still buffered.
 */
package codec;

final class ChunkDecoder extends BaseDecoder {
    @Override
    public void decode(ChunkReader reader) {
        final StringBuilder sb = new StringBuilder();

        while (reader.hasMore()) {
            final char c = reader.currentChar();

            ++reader.position;

            mapChar(c, sb);

            if (sb.length() % 3 != 0) continue;

            BaseDecoder.emitChunk(reader, sb);

            if (CodecUtils.checkRemaining(reader.getData(), reader.position, chunkSize()) != chunkSize()) {
                reader.setStatus(0);
                break;
            }
        }

        finish(reader, sb);
    }

    @Override
    int mapChar(char c, StringBuilder sb) {
        // The codes are contiguous: carriage return, '*', '>' and space give 0 to 3, digits '0' to
        // '9' give 4 to 13 ('0' is 48, minus 44), and 'A' to 'Z' give 14 to 39 ('A' is 65, minus
        // 51); anything else goes to throwInvalid.
        switch (c) {
            case '\r': {
                sb.append('\0');
                break;
            }

            case ' ':
                sb.append('\3');
                break;

            case '*':
                sb.append('\1');
                break;

            case '>':
                sb.append('\2');
                break;

            default: {
                if (c >= '0' && c <= '9')
                    sb.append((char) (c - 44));
                else if (c >= 'A' && c <= 'Z')
                    sb.append((char) (c - 51));
                else CodecUtils.throwInvalid(c);
                break;
            }
        }

        return 1;
    }

    @Override
    public int chunkSize() {
        return 3;
    }

    @Override
    void finish(ChunkReader reader, StringBuilder sb) {
        reader.align();

        // Step back over the characters still held in the buffer
        final int remainingUndecoded = reader.getInput().length() - reader.getOffset();
        final int curLen = sb.length();
        reader.position -= curLen;

        // Anything left over gets the 0xFE marker
        if (reader.remaining() > 1 || remainingUndecoded > 1 || reader.remaining() != remainingUndecoded)
            reader.emit('\u00fe');

        // A negative status is reset to 0
        if (reader.getStatus() < 0)
            reader.setStatus(0);
    }
}
