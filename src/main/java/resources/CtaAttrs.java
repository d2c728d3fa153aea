/*
 * Gives the R.attr ids of the call-to-action button's theme attributes short names for the button
 * to look up.
 */
package resources;

import mobi.evnetor.gamingvpn.R;

/**
 * Theme attributes the call-to-action button reads.
 */
public final class CtaAttrs {
    public static final int backgroundColor = R.attr.ctaButtonBackgroundColor;
    public static final int rippleColor = R.attr.ctaButtonRippleColor;
    public static final int cornerRadius = R.attr.ctaButtonCornerRadius;
    /**
     * Its fallback when unset is CtaBools.defaultPill.
     */
    public static final int pill = R.attr.ctaButtonRoundedCorners;
    public static final int font = R.attr.ctaButtonFontFamily;

    private CtaAttrs() {
    }
}
