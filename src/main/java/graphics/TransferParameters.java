package graphics;

import android.graphics.ColorSpace;

import androidx.annotation.RequiresApi;

@RequiresApi(26)
public final class TransferParameters {

    /**
     * Passes the arguments on unchanged in the framework's g, a, b, c, d, e, f order.
     */
    public static ColorSpace.Rgb.TransferParameters create(
            double g, double a, double b, double c, double d, double e, double f) {
        return new ColorSpace.Rgb.TransferParameters(g, a, b, c, d, e, f);
    }
}
