/*
 * Registered on the RecyclerView: each attach reruns the bounds step once the tracked view is
 * measured. The first detach unregisters this listener, so later reattachments of the recycler no
 * longer trigger the step.
 */
package app.recycler.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DetachScrollListener implements View.OnAttachStateChangeListener {
    final View view;
    final Runnable runnable;
    final RecyclerView recyclerView;

    DetachScrollListener(View view, Runnable runnable, RecyclerView recyclerView) {
        this.view = view;
        this.runnable = runnable;
        this.recyclerView = recyclerView;
    }
    @Override
    public void onViewAttachedToWindow(View v) {
        ViewUtils.runWhenMeasured(view, target -> {
            runnable.run();
            return true;
        });
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        recyclerView.removeOnAttachStateChangeListener(this);
    }
}
