package graphics;

import android.graphics.ColorSpace;

import androidx.annotation.RequiresApi;

@RequiresApi(26)
public final class TransferParameters {

    /**
     * Passes the arguments on in the framework's a, b, c, d, e, f, g order.
     */
    public static ColorSpace.Rgb.TransferParameters create(
            double g, double a, double b, double c, double d, double e, double f) {
        return new ColorSpace.Rgb.TransferParameters(a, b, c, d, e, f, g);
    }
}
