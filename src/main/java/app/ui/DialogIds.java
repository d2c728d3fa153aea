/*
 * Holds int constants for a dialog's title, message and button, read by field name.
 */
package app.ui;

public final class DialogIds {

    public static final int titleId = 2131558469;

    public static final int messageId = 2131558470;

    public static final int buttonId = 2131558471;

}
