package unnamed;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Mask penalty rules of the QR specification (ISO 18004 8.8.2).
 */
public final class MaskUtil {
    private static final int N1 = 3;

    private MaskUtil() {
    }

    /**
     * Rule 1: each run of five or more same-coloured cells in a row (or, with isHorizontal false, a
     * column) adds 3, plus 1 for each cell past the fifth.
     */
    public static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {
        int penalty = 0;
        int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();
        for (int i = 0; i < iLimit; i++) {
            int numSameBitCells = 0;
            int prevBit = -1;
            for (int j = 0; j < jLimit; j++) {
                int bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        penalty += N1 + (numSameBitCells - 5);
                    }
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            if (numSameBitCells >= 5) {
                penalty += N1 + (numSameBitCells - 5);
            }
        }
        return penalty;
    }
}
