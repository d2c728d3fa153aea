/*
 * Builds a non-italic typeface in the default family at the given weight, such as 700 for bold.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceFactory {
   public static Typeface createTypeface(int weight) {
      return Typeface.create(Typeface.DEFAULT, weight, false);
   }
}
