/*
 * Static factory that passes a name, primaries, white point and parametric transfer parameters
 * straight to the ColorSpace.Rgb constructor, available from API 26.
 */
package graphics;

import android.graphics.ColorSpace;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(26)
public final class RgbColorSpaces {

    public static ColorSpace.Rgb create(
            @NonNull String name,
            @NonNull float[] primaries,
            @NonNull float[] whitePoint,
            @NonNull ColorSpace.Rgb.TransferParameters transferParameters) {
        return new ColorSpace.Rgb(name, primaries, whitePoint, transferParameters);
    }
}
