package utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Theme attribute and size helpers for views.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * The resource an attribute of the context's theme points to, or Resources.ID_NULL when the
     * theme does not set it.
     */
    public static int resolveAttrResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Resources.ID_NULL;
        }
        return value.resourceId;
    }

    /**
     * The value of an attribute of the context's theme: a colour or boolean as is, a dimension in
     * pixels; 0 when the theme does not set it.
     */
    public static int resolveAttrValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return value.data;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
