/*
 * Returns the platform's shared linear extended sRGB ColorSpace, looked up through ColorSpace.get.
 */
package unnamed;

import android.graphics.ColorSpace;

public final class ColorSpaceHelper {

    public static ColorSpace getLinearExtendedSrgb() {
        return ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB);
    }
}
