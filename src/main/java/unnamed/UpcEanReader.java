/*
 * Shared base for UPC/EAN barcode readers: holds the guard and digit bar-width patterns and checks
 * the standard check digit. Each digit pattern lists four bar and space widths in modules.
 * L_AND_G_PATTERNS adds each L pattern reversed as its G form, so entries 10 to 19 are digits 0 to
 * 9 with G parity.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.oned.OneDReader;

public abstract class UpcEanReader extends OneDReader {
    public static final int[][] L_AND_G_PATTERNS;
    public static final int[][] L_PATTERNS;
    public static final int[] MIDDLE_PATTERN;
    /**
     * The start and end guard: a bar, a space and a bar, each one module wide.
     */
    public static final int[] START_END_PATTERN = {1, 1, 1};
    /**
     * The start guard used before an add-on extension.
     */
    public static final int[] EXTENSION_START_PATTERN = {1, 1, 2};

    protected UpcEanReader() {
        super();
    }

    public static boolean checkStandardUPCEANChecksum(String code) throws FormatException {
        int length = code.length();
        // Empty input gives false instead of throwing.
        if (length != 0) {
            int checkIndex = length - 1;
            // Character.digit gives -1 for a non-digit last character, which no check digit
            // equals. Non-digits earlier in the code make calculateChecksumDigit throw
            // FormatException.
            int digit = Character.digit(code.charAt(checkIndex), 10);
            if (calculateChecksumDigit(code.subSequence(0, checkIndex)) == digit) {
                return true;
            }
        }
        return false;
    }

    public static int calculateChecksumDigit(CharSequence digits) throws FormatException {
        int length = digits.length();
        int sum = 0;
        // From the rightmost digit leftward, every second digit is weighted 3 and the others 1.
        // For "12" the total is 2*3 + 1 = 7.
        for (int i = length - 1; i >= 0; i -= 2) {
            int value = digits.charAt(i) - '0';
            if (value < 0 || value > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += value;
        }
        int total = sum * 3;
        for (int i = length - 2; i >= 0; i -= 2) {
            int value = digits.charAt(i) - '0';
            if (value < 0 || value > 9) {
                throw FormatException.getFormatInstance();
            }
            total += value;
        }
        // Gives the distance to the next multiple of 10; adding 1000 keeps the operand
        // non-negative while total is at most 1000. A total of 7 gives 3 and a total of 20 gives
        // 0.
        return (1000 - total) % 10;
    }

    static {
        int[] middlePattern = {1, 1, 1, 1, 1};
        MIDDLE_PATTERN = middlePattern;
        int[][] lPatterns = {new int[]{3, 2, 1, 1}, new int[]{2, 2, 2, 1}, new int[]{2, 1, 2, 2}, new int[]{1, 4, 1, 1}, new int[]{1, 1, 3, 2}, new int[]{1, 2, 3, 1}, new int[]{1, 1, 1, 4}, new int[]{1, 3, 1, 2}, new int[]{1, 2, 1, 3}, new int[]{3, 1, 1, 2}};
        L_PATTERNS = lPatterns;
        int[][] lAndGPatterns = new int[20][];
        L_AND_G_PATTERNS = lAndGPatterns;
        // The first ten entries are the L pattern arrays themselves, shared rather than copied.
        System.arraycopy(lPatterns, 0, lAndGPatterns, 0, 10);
        // The second half holds each L pattern reversed
        for (int i = 10; i < 20; i++) {
            int[] widths = lPatterns[i - 10];
            int[] reversedWidths = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            L_AND_G_PATTERNS[i] = reversedWidths;
        }
    }
}
