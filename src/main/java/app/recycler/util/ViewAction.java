package app.recycler.util;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * ViewUtils calls this after setVisibility, passing the visibility just applied as the second
 * argument.
 */
public interface ViewAction   {
    /**
     * Called after the visibility of a view has been set.
     *
     * @param view     required target view
     * @param reserved the visibility that was set
     */
    void apply(@NonNull View view, int reserved);
}
