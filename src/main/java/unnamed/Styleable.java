/*
 * Re-exports the generated R.styleable attribute arrays of three custom views, so their XML
 * attributes can be obtained through this class.
 */
package unnamed;

import mobi.evnetor.gamingvpn.R;

/**
 * Attribute arrays of the custom views (res/values/attrs_boost.xml).
 */
public final class Styleable {

    public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
    public static final int[] MovingTextView = R.styleable.MovingTextView;
    public static final int[] ShimmerImageView = R.styleable.ShimmerImageView;

    private Styleable() {
    }
}
