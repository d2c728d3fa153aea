package resources;

import mobi.evnetor.gamingvpn.R;

/**
 * The call-to-action button's default colours, used when the theme sets none.
 */
public final class CtaColors {
    public static final int defaultBackground = R.color.cta_button_background;
    public static final int defaultRipple = R.color.cta_button_ripple;

    private CtaColors() {
    }
}
