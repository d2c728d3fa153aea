/*
 * Holds int constants for three drawables, read by field name.
 */
package app.resids;

public final class DrawableIds {

    public static final int logoDrawable = 2131231124;
    public static final int iconDrawable = 2131231126;
    public static final int bannerDrawable = 2131231128;
}
