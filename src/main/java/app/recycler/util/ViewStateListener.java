package app.recycler.util;

import android.view.View;

/**
 * Told when a watched view comes into or goes out of the visible part of its list.
 */
public interface ViewStateListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
