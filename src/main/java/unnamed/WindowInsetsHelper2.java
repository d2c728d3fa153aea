/*
 * Creates a WindowInsets.Builder that starts from the values of an existing WindowInsets.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsHelper2 {

    public static WindowInsets.Builder createBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

}
