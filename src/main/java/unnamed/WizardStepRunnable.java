package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.ui.wizard.NewSetupWizardActivity;
import mobi.evnetor.gamingvpn.ui.wizard.SecondConsentFragment;

/**
 * The setup wizard's timed step: the Get started button shows and slides up under the first consent
 * screen; the screen changes on its tap (GetStartedClickListener).
 */
public final class WizardStepRunnable implements Runnable {
    public final NewSetupWizardActivity activity;
    public final int kind;

    public WizardStepRunnable(NewSetupWizardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NewSetupWizardActivity act = activity;
        // The step may come after the user already moved on with the button, or after the screen
        // is gone.
        if (act.isFirstConsentPassed || act.isFinishing() || act.isDestroyed()
                || act.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (act.getStartedButton != null) {
            act.getStartedButton.setVisibility(View.VISIBLE);
            if (act.slideUpAnimation != null) {
                act.getStartedButton.startAnimation(act.slideUpAnimation);
            }
        }
    }

    /**
     * Replaces the first consent screen with the second and marks the first as passed.
     */
    public static void showSecondConsent(NewSetupWizardActivity act) {
        act.isFirstConsentPassed = true;
        act.getFragmentHost().beginTransaction()
                .replace(act.fragmentContainer.getId(), new SecondConsentFragment(),
                        SecondConsentFragment.class.getName())
                .commit();
    }
}
