/*
 * Sums three sizes with the value the library's static helper returns for the tag.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzfx;

public final class SizeCalculator {
    public static int computeFieldsSize(int tag, int size, int size2, int size3) {
        return zzfx.zzy(tag) + size + size2 + size3;
    }
}
