/*
 * Rounded rectangle drawable with a solid fill and a border of the given width and color.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.graphics.drawable.GradientDrawable;

public class StrokedGradientDrawable extends GradientDrawable {
  public StrokedGradientDrawable(
      int fillColor, int strokeWidth, int strokeColor, float cornerRadius) {
    // Three equal colors make the bottom-to-top gradient draw as one flat fill.
    super(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {fillColor, fillColor, fillColor});
    setStroke(strokeWidth, strokeColor);
    setShape(GradientDrawable.RECTANGLE);
    setCornerRadius(cornerRadius);
  }
}
