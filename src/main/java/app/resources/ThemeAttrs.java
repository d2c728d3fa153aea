package app.resources;

import mobi.evnetor.gamingvpn.R;

/**
 * Theme attribute ids read by ThemeContextWrapper: Material's app:theme and materialThemeOverlay.
 */
public final class ThemeAttrs {
    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.materialThemeOverlay;

    private ThemeAttrs() {
    }
}
