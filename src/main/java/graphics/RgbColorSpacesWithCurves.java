/*
 * Static factory for ColorSpace.Rgb taking arbitrary OETF and EOTF functions plus the component
 * range bounds min and max, along with name, primaries and white point. It forwards them unchanged
 * to the API 26 constructor.
 */
package graphics;

import android.graphics.ColorSpace;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.function.DoubleUnaryOperator;

@RequiresApi(26)
public final class RgbColorSpacesWithCurves {

    public static ColorSpace.Rgb create(
            @NonNull String name,
            @NonNull float[] primaries,
            @NonNull float[] whitePoint,
            @NonNull DoubleUnaryOperator oetf,
            @NonNull DoubleUnaryOperator eotf,
            float min,
            float max) {
        return new ColorSpace.Rgb(name, primaries, whitePoint, oetf, eotf, min, max);
    }
}
