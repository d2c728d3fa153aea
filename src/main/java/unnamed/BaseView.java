/*
 * Contract for a view wrapper that binds an item of type T, shows an icon, toggles its visibility
 * and exposes its underlying View.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public interface BaseView<T> extends Presenter {
  void setIcon(Drawable drawable);

  void bindContent(T item, WeakReference<Context> viewVisibilityContent,
      boolean isCategory);

  void setVisible(boolean isVisible);

  View getView();

  void release();

  void reset();
}
