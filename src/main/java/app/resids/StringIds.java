/*
 * Holds int constants for two strings, read by field name.
 */
package app.resids;

public final class StringIds {

    public static final int appName = 2131099734;
    public static final int appTagline = 2131099735;
}
