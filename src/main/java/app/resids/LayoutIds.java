/*
 * Holds int constants for three layouts, read by field name.
 */
package app.resids;

public final class LayoutIds {

    public static final int headerLayout = 2130968638;
    public static final int itemLayout = 2130969353;
    public static final int footerLayout = 2130969659;
}
