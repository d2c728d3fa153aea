package unnamed;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

/**
 * The after-boost list asks to close (close button, rating given): the dialog is dismissed.
 */
public final class AdapterEventListener implements AfterBoostAdapter.ActionListener {
    public final AfterBoostDialog dialog;

    public AdapterEventListener(AfterBoostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAction() {
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
