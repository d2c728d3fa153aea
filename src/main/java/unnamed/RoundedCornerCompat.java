/*
 * Static wrapper that reads the bottom-left rounded corner from the given window insets.
 */
package unnamed;

import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class RoundedCornerCompat {
  public static RoundedCorner getBottomLeftRoundedCorner(WindowInsets insets) {
    return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
  }
}
