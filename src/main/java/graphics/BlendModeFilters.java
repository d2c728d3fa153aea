/*
 * Static factory for a BlendModeColorFilter built from a color int and BlendMode; the framework
 * class exists only from API 29.
 */
package graphics;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(29)
public final class BlendModeFilters {

    public static BlendModeColorFilter create(@ColorInt int color, @NonNull BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }
}
