/*
 * Aliases the generated R.styleable arrays of two progress views, so their XML attributes can be
 * obtained through this class.
 */
package unnamed;

import mobi.evnetor.gamingvpn.R;

/**
 * Attribute arrays of the progress views (res/values/attrs_boost.xml).
 */
public final class StyleableAttrs {

    public static final int[] squareProgressView = R.styleable.squareProgressView;
    public static final int[] tintableHorizontalProgressView = R.styleable.tintableHorizontalProgressView;

    private StyleableAttrs() {
    }
}
