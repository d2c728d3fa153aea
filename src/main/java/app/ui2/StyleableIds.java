package app.ui2;

import mobi.evnetor.gamingvpn.R;

/**
 * Attribute sets read by the full-screen layouts.
 */
public final class StyleableIds {
    /** BGNFullScreenLinearLayout: 0 root view id (fullScreenRootId). */
    public static final int[] fullScreenLinearLayout = R.styleable.BGNFullScreenLinearLayout;

    private StyleableIds() {
    }
}
