package unnamed;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment;

/**
 * Runs shortly after the after-boost list is set up: hides the swipe hint when the whole list
 * already fits.
 */
public final class AfterBoostDelayedTask implements Runnable {
    public final AfterBoostFragment fragment;
    public final int kind;

    public AfterBoostDelayedTask(AfterBoostFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.hideAnimationsIfAtEnd();
    }
}
