package unnamed;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment;

/**
 * The after-boost list asks to close (close button, rating given): the fragment is popped off the
 * main screen's back stack.
 */
public final class AfterBoostItemListener implements AfterBoostAdapter.ActionListener {
    public final AfterBoostFragment fragment;

    public AfterBoostItemListener(AfterBoostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        if (fragment.isAdded()) {
            fragment.getParentFragmentManager().popBackStack();
        }
    }
}
