/*
 * Holds a fixed table of shared defaults: points, boxed float constants, a scale, a color filter,
 * an empty tag array, a typeface, a one-pixel bitmap and a text key. Fields are initialized in
 * declaration order, so later entries can alias earlier ones.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.airbnb.lottie.value.ScaleXY;

/**
 * Interface fields are implicitly public static final. The PointF, ScaleXY and other mutable
 * objects are shared, so changing one changes it for every user.
 */
public interface DynamicTextDefaults {

    // region Values
    PointF originPoint = new PointF();
    PointF pivotPoint = new PointF();
    Float fontSizeLarge = 15f;
    Float fontSizeMedium = 16f;
    Float fontSizeSmall = 17f;
    PointF scalePoint = new PointF();
    PointF offsetPoint = new PointF();
    Float zeroValue = 0f;
    PointF anchorPoint = new PointF();
    ScaleXY dynamicTextStyle = new ScaleXY();
    Float unitScale = 1f;
    /**
     * defaultScale and baseScale both end up as the same boxed zero as zeroValue, and the three
     * text sizes below alias the font size fields by reference.
     */
    Float defaultScale = zeroValue;
    Float baseScale = defaultScale;
    Float scaleTwo = 2f;
    Float scaleThree = 3f;
    Float scaleFour = 4f;
    Float scaleFive = 5f;
    Float scaleSix = 6f;
    Float scaleSeven = 7f;
    Float scaleEight = 8f;
    Float scaleNine = 9f;
    Float scaleTen = 10f;
    Float scaleEleven = 11f;
    Float scaleTwelve = 12.f;
    Float scaleTwelvePointOne = 12.1f;
    Float scaleThirteen = 13f;
    Float scaleFourteen = 14f;
    Float largeTextSize = fontSizeLarge;
    Float mediumTextSize = fontSizeMedium;
    Float smallTextSize = fontSizeSmall;
    Float scaleEighteen = 18f;
    ColorFilter colorFilter = new ColorFilter();
    Integer[] emptyTagIds = new Integer[0];
    Typeface defaultTypeface = Typeface.DEFAULT;
    Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    /**
     * Because the key comes from a method call it is not a compile-time constant, so reading it
     * initializes the interface and builds the bitmap and the other objects above.
     */
    String DYNAMIC_TEXT_KEY = dynamicTextKey();
    //endregion

    static String dynamicTextKey() {
        return "dynamic_text";
    }
}
