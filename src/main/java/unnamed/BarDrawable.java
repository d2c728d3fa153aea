package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain rectangular bar background for TintableHorizontalProgressView; its owner sets the colour
 * and the corner radii.
 */
public class BarDrawable extends GradientDrawable {

    public BarDrawable() {
        super();
        setShape(GradientDrawable.RECTANGLE);
    }
}
