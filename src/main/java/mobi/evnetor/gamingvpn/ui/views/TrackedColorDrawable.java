/*
 * Gradient drawable that also keeps the last color passed to setColor in a private field.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.graphics.drawable.GradientDrawable;

public class TrackedColorDrawable extends GradientDrawable {
  private int color;

  @Override
  public void setColor(int argb) {
    super.setColor(argb);
    this.color = argb;
  }
}
