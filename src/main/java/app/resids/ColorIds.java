/*
 * Holds int constants for two colors, read by field name.
 */
package app.resids;

public final class ColorIds {

    public static final int primaryColor = 2131166512;
    public static final int accentColor = 2131166513;
}
