package resources;

import mobi.evnetor.gamingvpn.R;

/**
 * Whether the call-to-action button is pill-shaped when the theme does not say.
 */
public final class CtaBools {
    public static final int defaultPill = R.bool.cta_button_rounded_corners;

    private CtaBools() {
    }
}
