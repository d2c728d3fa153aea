/*
 * A single shared percent formatter for the default locale, set up once to show whole percentages
 * of one to three integer digits.
 */
package mobi.evnetor.gamingvpn.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class PercentFormats {
    private static final NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
    static {
        percentFormat.setMaximumIntegerDigits(3);
        percentFormat.setMinimumIntegerDigits(1);
        // With zero fraction digits, 0.456 is formatted as 46%.
        percentFormat.setMaximumFractionDigits(0);
        percentFormat.setMinimumFractionDigits(0);
    }

    public static NumberFormat getPercentFormat() {
        return percentFormat;
    }
}
