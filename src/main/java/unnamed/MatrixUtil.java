/*
 * Builds the full cell grid of one QR symbol from encoded data bits, an error correction level, a
 * version and a mask. buildMatrix is the only entry point: it resets every cell to free, then each
 * embed step writes its own cells. Later steps use the free marker to find the cells still open,
 * so the data bits land only where no pattern was placed. A failure to fit (a cell already set,
 * bits left over or a bad mask) is thrown as WriterException.
 */
package unnamed;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitArray;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;

/**
 * Lays out a QR symbol: finder, alignment and timing patterns, format and version information,
 * then the masked data bits (ISO 18004 sections 6.3 and 8). Cells are 1 (dark), 0 (light) or -1
 * (not yet set).
 */
public final class MatrixUtil {
    /**
     * Written cell for cell, indexed [y][x], at each of the three finder corners.
     */
    private static final int[][] POSITION_DETECTION_PATTERN = {
            {1, 1, 1, 1, 1, 1, 1},
            {1, 0, 0, 0, 0, 0, 1},
            {1, 0, 1, 1, 1, 0, 1},
            {1, 0, 1, 1, 1, 0, 1},
            {1, 0, 1, 1, 1, 0, 1},
            {1, 0, 0, 0, 0, 0, 1},
            {1, 1, 1, 1, 1, 1, 1},
    };

    /**
     * Written as a 5 by 5 block centred on each free alignment centre.
     */
    private static final int[][] POSITION_ADJUSTMENT_PATTERN = {
            {1, 1, 1, 1, 1},
            {1, 0, 0, 0, 1},
            {1, 0, 1, 0, 1},
            {1, 0, 0, 0, 1},
            {1, 1, 1, 1, 1},
    };

    // Where the 15 format bits go around the top-left finder, most significant first.
    private static final int[][] TYPE_INFO_COORDINATES = {
            {8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {8, 7}, {8, 8},
            {7, 8}, {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8},
    };

    /**
     * Divisor polynomials for calculateBCHCode (12 version check bits, 10 format check bits). The
     * last constant is XORed over all 15 format bits.
     */
    private static final int VERSION_INFO_POLY = 0x1f25;
    private static final int TYPE_INFO_POLY = 0x537;
    private static final int TYPE_INFO_MASK_PATTERN = 0x5412;

    private MatrixUtil() {
    }

    public static void buildMatrix(BitArray dataBits, ErrorCorrectionLevel ecLevel, Version version,
                                   int maskPattern, ByteMatrix matrix) throws WriterException {
        // -1 marks a free cell, and every later step tests for it, so the reset must come first.
        matrix.clear((byte) -1);
        embedPositionDetectionPatternsAndSeparators(matrix);
        // The dark module next to the bottom-left finder.
        if (matrix.get(8, matrix.getHeight() - 8) == 0) {
            // Throws only when an earlier step made that cell light; a free cell is simply set
            // dark.
            throw new WriterException();
        }
        matrix.set(8, matrix.getHeight() - 8, 1);
        // Alignment patterns go in before the timing patterns, so the timing loop skips the cells
        // they cover instead of overwriting them.
        embedPositionAdjustmentPatterns(version, matrix);
        embedTimingPatterns(matrix);
        // Format and version bits are placed before the data, so embedDataBits treats those cells
        // as taken.
        embedTypeInfo(ecLevel, maskPattern, matrix);
        embedVersionInfo(version, matrix);
        embedDataBits(dataBits, maskPattern, matrix);
    }

    private static void embedTypeInfo(ErrorCorrectionLevel ecLevel, int maskPattern, ByteMatrix matrix)
            throws WriterException {
        if (!QRCode.isValidMaskPattern(maskPattern)) {
            throw new WriterException("Invalid mask pattern");
        }
        // Five bits: the level's bits above the three mask bits. For example, level bits 1 and
        // mask 5 give (1 << 3) | 5 = 13.
        int typeInfo = (ecLevel.getBits() << 3) | maskPattern;
        BitArray typeInfoBits = new BitArray();
        typeInfoBits.appendBits(typeInfo, 5);
        typeInfoBits.appendBits(calculateBCHCode(typeInfo, TYPE_INFO_POLY), 10);
        BitArray maskBits = new BitArray();
        maskBits.appendBits(TYPE_INFO_MASK_PATTERN, 15);
        typeInfoBits.xor(maskBits);

        int size = typeInfoBits.getSize();
        for (int i = 0; i < size; ++i) {
            // Each bit is written twice: around the top-left finder, and split between the
            // top-right and bottom-left finders.
            boolean bit = typeInfoBits.get(size - 1 - i);
            matrix.set(TYPE_INFO_COORDINATES[i][0], TYPE_INFO_COORDINATES[i][1], bit);
            if (i < 8) {
                // The first eight copies run leftward along row 8 from the right edge; i = 0 lands
                // at x = width - 1.
                matrix.set(matrix.getWidth() - i - 1, 8, bit);
            } else {
                // The other seven run down column 8 at the bottom: i = 8 gives y = height - 7 and
                // i = 14 gives height - 1.
                matrix.set(8, matrix.getHeight() - 7 + (i - 8), bit);
            }
        }
    }

    private static void embedVersionInfo(Version version, ByteMatrix matrix) throws WriterException {
        // Only versions 7 and up carry version information.
        if (version.getVersionNumber() < 7) {
            return;
        }
        BitArray versionInfoBits = new BitArray();
        versionInfoBits.appendBits(version.getVersionNumber(), 6);
        versionInfoBits.appendBits(calculateBCHCode(version.getVersionNumber(), VERSION_INFO_POLY), 12);
        if (versionInfoBits.getSize() != 18) {
            throw new WriterException("Version info has " + versionInfoBits.getSize() + " bits");
        }
        // Bits are taken from the last one backward into a 6 by 3 block above the bottom-left
        // finder (x = i, y = height - 11 + j). The same block is mirrored across the diagonal
        // beside the top-right finder.
        int bitIndex = 17;
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 3; ++j) {
                boolean bit = versionInfoBits.get(bitIndex);
                bitIndex--;
                matrix.set(i, matrix.getHeight() - 11 + j, bit);
                matrix.set(matrix.getHeight() - 11 + j, i, bit);
            }
        }
    }

    private static void embedDataBits(BitArray dataBits, int maskPattern, ByteMatrix matrix)
            throws WriterException {
        int bitIndex = 0;
        int direction = -1;
        // Two-cell-wide columns are filled from the bottom-right corner, going up and down in turn
        // and skipping the vertical timing pattern at x = 6.
        int x = matrix.getWidth() - 1;
        int y = matrix.getHeight() - 1;
        // Pairs are (x, x - 1). After the skip at 6 the last pair is 1 and 0, and then x turns
        // negative and the loop ends.
        while (x > 0) {
            if (x == 6) {
                x -= 1;
            }
            while (y >= 0 && y < matrix.getHeight()) {
                for (int i = 0; i < 2; ++i) {
                    int xx = x - i;
                    // A cell already set belongs to a function pattern and is skipped without
                    // using a bit.
                    if (matrix.get(xx, y) != -1) {
                        continue;
                    }
                    boolean bit = false;
                    // Once the data runs out, the remaining free cells get light bits, which are
                    // still masked.
                    if (bitIndex < dataBits.getSize()) {
                        bit = dataBits.get(bitIndex);
                        ++bitIndex;
                    }
                    if (getDataMaskBit(maskPattern, xx, y)) {
                        bit = !bit;
                    }
                    matrix.set(xx, y, bit);
                }
                y += direction;
            }
            // y has just stepped outside the grid (to -1 or height). Flipping the direction and
            // stepping once puts it back on the edge row for the next pair.
            direction = -direction;
            y += direction;
            x -= 2;
        }
        // Bits left over mean the free cells could not hold them all.
        if (bitIndex != dataBits.getSize()) {
            throw new WriterException("Not all bits consumed: " + bitIndex + '/' + dataBits.getSize());
        }
    }

    /**
     * Whether mask pattern maskPattern flips the cell at (x, y).
     */
    private static boolean getDataMaskBit(int maskPattern, int x, int y) {
        int intermediate;
        int temp;
        // A cell flips when its formula gives 0. Mask 0 flips (1, 1) because (1 + 1) & 1 is 0;
        // mask 1 leaves row y = 3 alone because 3 & 1 is 1.
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 0x1;
                break;
            case 1:
                intermediate = y & 0x1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 0x1;
                break;
            case 5:
                temp = y * x;
                intermediate = (temp & 0x1) + (temp % 3);
                break;
            case 6:
                temp = y * x;
                intermediate = ((temp & 0x1) + (temp % 3)) & 0x1;
                break;
            case 7:
                temp = y * x;
                intermediate = ((temp % 3) + ((y + x) & 0x1)) & 0x1;
                break;
            default:
                // buildMatrix validates the mask in embedTypeInfo before the data is placed, so
                // this case is not reached from there.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }

    private static int findMSBSet(int value) {
        // Bit length of value: 5 gives 3 and 0 gives 0.
        return 32 - Integer.numberOfLeadingZeros(value);
    }

    /**
     * Remainder of value, shifted past the polynomial's degree, divided by poly over GF(2): the
     * BCH check bits.
     */
    private static int calculateBCHCode(int value, int poly) {
        int msbSetInPoly = findMSBSet(poly);
        // The shift leaves room for the remainder, which is one bit narrower than the polynomial.
        value <<= msbSetInPoly - 1;
        // Worked with poly 7 (three bits) and value 1: the value is shifted to 4, and XOR with 7
        // gives 3. That is two bits wide, so 3 is returned.
        while (findMSBSet(value) >= msbSetInPoly) {
            value ^= poly << (findMSBSet(value) - msbSetInPoly);
        }
        return value;
    }

    private static void embedTimingPatterns(ByteMatrix matrix) {
        for (int i = 8; i < matrix.getWidth() - 8; ++i) {
            // Alternates, starting dark at i = 8: (8 + 1) % 2 is 1, and i = 9 gives 0.
            int bit = (i + 1) % 2;
            // Only free cells are filled, which keeps the cells that alignment patterns already
            // wrote.
            if (matrix.get(i, 6) == -1) {
                matrix.set(i, 6, bit);
            }
            if (matrix.get(6, i) == -1) {
                matrix.set(6, i, bit);
            }
        }
    }

    private static void embedPositionAdjustmentPatterns(Version version, ByteMatrix matrix) {
        // Version 1 has none. A centre already taken (by a finder) gets no pattern.
        int[] centers = version.getAlignmentPatternCenters();
        // Every pair of centres is tried, so the patterns form a grid made from the list crossed
        // with itself.
        for (int y : centers) {
            for (int x : centers) {
                if (matrix.get(x, y) == -1) {
                    for (int dy = 0; dy < 5; ++dy) {
                        for (int dx = 0; dx < 5; ++dx) {
                            matrix.set(x - 2 + dx, y - 2 + dy, POSITION_ADJUSTMENT_PATTERN[dy][dx]);
                        }
                    }
                }
            }
        }
    }

    private static void embedPositionDetectionPattern(int xStart, int yStart, ByteMatrix matrix) {
        for (int y = 0; y < 7; ++y) {
            for (int x = 0; x < 7; ++x) {
                matrix.set(xStart + x, yStart + y, POSITION_DETECTION_PATTERN[y][x]);
            }
        }
    }

    private static void embedHorizontalSeparationPattern(int xStart, int yStart, ByteMatrix matrix)
            throws WriterException {
        for (int x = 0; x < 8; ++x) {
            // A cell already set means two patterns overlap, which ends the build.
            if (matrix.get(xStart + x, yStart) != -1) {
                throw new WriterException();
            }
            matrix.set(xStart + x, yStart, 0);
        }
    }

    private static void embedVerticalSeparationPattern(int xStart, int yStart, ByteMatrix matrix)
            throws WriterException {
        // Vertical separators are seven cells, not eight, because the corner cell shared with the
        // horizontal separator is already set and would throw.
        for (int y = 0; y < 7; ++y) {
            if (matrix.get(xStart, yStart + y) != -1) {
                throw new WriterException();
            }
            matrix.set(xStart, yStart + y, 0);
        }
    }

    private static void embedPositionDetectionPatternsAndSeparators(ByteMatrix matrix) throws WriterException {
        int width = matrix.getWidth();
        // Finders in three corners, each with a light separator along its inner edges.
        embedPositionDetectionPattern(0, 0, matrix);
        // Corners use the width for both axes, so the grid is taken to be square.
        embedPositionDetectionPattern(width - 7, 0, matrix);
        embedPositionDetectionPattern(0, width - 7, matrix);
        embedHorizontalSeparationPattern(0, 7, matrix);
        embedHorizontalSeparationPattern(width - 8, 7, matrix);
        embedHorizontalSeparationPattern(0, width - 8, matrix);
        embedVerticalSeparationPattern(7, 0, matrix);
        embedVerticalSeparationPattern(matrix.getHeight() - 8, 0, matrix);
        embedVerticalSeparationPattern(7, matrix.getHeight() - 7, matrix);
    }
}
