/*
 * Builds a Context for inflating a view, applying a theme overlay read from its XML attributes or
 * default style, then layers the view's own theme attribute on top. createThemedContext wraps the
 * context only when an overlay is set and differs from the theme of the context's existing
 * wrapper; otherwise it returns the input unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import app.resources.ThemeAttrs;

/**
 * Wraps a Context so overlay theme resources are applied.
 */
public class ThemeContextWrapper {

  /**
   * The order sets the indexes read in getThemeAttr, where android:theme at 0 takes precedence
   * over the app attribute at 1.
   */
  private static final int[] themeAttrs = new int[] { android.R.attr.theme, ThemeAttrs.theme };
  private static final int[] overlayAttrs = new int[] { ThemeAttrs.themeOverlay };

  // Read overlay theme attribute values from context.
  private static int getThemeAttr(@NonNull Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
    int themeId = ta.getResourceId(0, 0); // android:theme
    if (themeId == 0) {
      themeId = ta.getResourceId(1, 0);   // ThemeAttrs.theme
    }
    // The TypedArray is recycled only after every value has been read, since it goes back to a
    // shared pool.
    ta.recycle();
    return themeId;
  }

  private static int getStyleResId(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
    TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    int styleResId = ta.getResourceId(0, 0);
    ta.recycle();
    return styleResId;
  }

  @NonNull
  public static Context createThemedContext(@NonNull Context context, @Nullable AttributeSet attrs,
                                            int defStyleAttr, int defStyleRes) {
    int styleResId = getStyleResId(context, attrs, defStyleAttr, defStyleRes);
    // Skips wrapping when the context is already a wrapper for this exact overlay, which avoids
    // stacking identical wrappers.
    boolean alreadySame = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
    if (styleResId != 0 && !alreadySame) {
      Context themedContext = new ContextThemeWrapper(context, styleResId);
      int themeId = getThemeAttr(context, attrs);
      if (themeId != 0) {
        // force=true lets values from the view's own theme override those set by the overlay.
        themedContext.getTheme().applyStyle(themeId, true);
      }
      return themedContext;
    }
    return context;
  }
}
