package resources;

import mobi.evnetor.gamingvpn.R;

/**
 * The call-to-action button's default corner radius, used when the theme sets none.
 */
public final class CtaDimens {
    public static final int defaultCornerRadius = R.dimen.cta_button_corner_radius;

    private CtaDimens() {
    }
}
