package unnamed;

import mobi.evnetor.gamingvpn.R;

/**
 * Attribute sets read by the custom views; the index of each attribute in its array is the index
 * the view passes to TypedArray.
 */
public final class ViewStyleables {
    /** AutoTextSizeButton: 0 max text size, 1 min text size, 2 auto-size type. */
    public static final int[] autoSizeAttrs = {
            R.attr.autoSizeMaxTextSize, R.attr.autoSizeMinTextSize, R.attr.autoSizeTextType};
    /** BGNMaxWidthFrameLayout: 0 max height, 1 max width. */
    public static final int[] maxWidthAttrs = {R.attr.maxHeight, R.attr.maxWidth};

    private ViewStyleables() {
    }
}
