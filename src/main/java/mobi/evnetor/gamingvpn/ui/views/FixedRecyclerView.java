/*
 * A RecyclerView with nested scrolling turned off. Its measuring replaces an UNSPECIFIED height
 * hint that has a non-zero size with size 0.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(@NonNull final Context context,
                             @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, the list does not pass nested scroll events to a scrolling
        // parent.
        setNestedScrollingEnabled(false);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // an unspecified height with a non-zero size is measured with size 0
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(heightSpec) != 0) {
            // For example, UNSPECIFIED with size 800 becomes UNSPECIFIED with size 0. Only the
            // size changes, and both branches still call super.
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
