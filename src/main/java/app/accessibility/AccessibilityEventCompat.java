/*
 * Static pass-throughs that read and write the content change types bit mask directly on an
 * AccessibilityEvent, with no version checks or conversion.
 */
package app.accessibility;

import android.annotation.SuppressLint;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

/**
 * Static helpers for the content change types of {@link AccessibilityEvent}.
 */
public final class AccessibilityEventCompat {

  @SuppressLint("WrongConstant")
  public static int getContentChangeTypes(@NonNull AccessibilityEvent event) {
    return event.getContentChangeTypes();
  }

  public static void setContentChangeTypes(@NonNull AccessibilityEvent event, int changeTypes) {
    event.setContentChangeTypes(changeTypes);
  }
}
