package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.R;

/**
 * Runs when the after-boost dialog's "finishing boost" wait is over: the message goes, the list
 * with its swipe hint is shown, and a disconnect handed over by the main screen runs.
 */
public final class IndexedRunnable implements Runnable {
    public final AfterBoostDialog dialog;
    public final int kind;

    public IndexedRunnable(AfterBoostDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        View view = dialog.getView();
        if (!dialog.isAdded() || view == null || dialog.recyclerView == null) {
            return;
        }
        view.findViewById(R.id.optimizationStoppingMessage).setVisibility(View.GONE);
        dialog.recyclerView.setAdapter(dialog.adapter);
        dialog.recyclerView.addOnScrollListener(dialog.scrollListener);
        dialog.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(dialog.layoutListener);
        if (dialog.animateEnabled) {
            dialog.leftSwipeAnimation.playAnimation();
            dialog.rightSwipeAnimation.playAnimation();
        }
        Runnable pending = dialog.pendingRunnable;
        dialog.pendingRunnable = null;
        if (pending != null) {
            pending.run();
        }
    }
}
