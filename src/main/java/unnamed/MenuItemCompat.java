/*
 * Static pass-throughs to the MenuItem setters added in API 26: shortcuts with a modifier mask,
 * icon tint list and tint mode, content description and tooltip text.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public final class MenuItemCompat {
    /**
     * The int is forwarded as the modifier mask, for example KeyEvent.META_CTRL_ON; the numeric
     * shortcut takes its modifier in the same way.
     */
    public static void setAlphabeticShortcut(MenuItem menuItem, char c, int i) {
        menuItem.setAlphabeticShortcut(c, i);
    }

    public static void setNumericShortcut(MenuItem menuItem, char c, int i) {
        menuItem.setNumericShortcut(c, i);
    }

    public static void setIconTintList(MenuItem menuItem, ColorStateList colorStateList) {
        menuItem.setIconTintList(colorStateList);
    }

    public static void setIconTintMode(MenuItem menuItem, PorterDuff.Mode mode) {
        menuItem.setIconTintMode(mode);
    }

    public static void setContentDescription(MenuItem menuItem, CharSequence cs) {
        menuItem.setContentDescription(cs);
    }

    public static void setTooltipText(MenuItem menuItem, CharSequence cs) {
        menuItem.setTooltipText(cs);
    }
}
