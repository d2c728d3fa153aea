package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

/**
 * Runs after the after-boost list has left the screen: the main screen hid its header while the
 * list was shown, so the header is brought back.
 */
public final class RootPostRunnable implements Runnable {
    public final AfterBoostAdapter adapter;
    public final int kind;

    public RootPostRunnable(AfterBoostAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (adapter.context instanceof MainActivity) {
            MainActivity activity = (MainActivity) adapter.context;
            if (activity.header != null && activity.header.getVisibility() != View.VISIBLE && !activity.isFinishing()) {
                activity.animateHeaderShow();
            }
        }
    }
}
