package unnamed;

import android.graphics.HardwareRenderer;

/**
 * Makes a frame render request wait for the frame to be presented.
 */
public final class FrameRenderRequestHelper {

  public static HardwareRenderer.FrameRenderRequest withWaitForPresent(HardwareRenderer.FrameRenderRequest builder) {
    // The request is returned for chaining. With this set, syncAndDraw blocks until the frame is
    // presented.
    return builder.setWaitForPresent(true);
  }
}
