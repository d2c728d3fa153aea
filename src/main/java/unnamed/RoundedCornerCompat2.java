package unnamed;

import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class RoundedCornerCompat2 {
  /**
   * Requires API 31; returns the corner at position 0, or null when none is reported.
   */
  public static RoundedCorner getRoundedCorner(WindowInsets w) {
    return w.getRoundedCorner(0);
  }
}
