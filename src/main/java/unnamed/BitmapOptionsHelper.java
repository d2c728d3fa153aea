/*
 * Sets the decoded colour space on a BitmapFactory.Options back to null.
 */
package unnamed;

import android.graphics.BitmapFactory;

public final class BitmapOptionsHelper {

    public static void clearOutColorSpace(final BitmapFactory.Options options) {
        options.outColorSpace = null;
    }
}
