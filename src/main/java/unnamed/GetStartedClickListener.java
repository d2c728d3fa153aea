package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import mobi.evnetor.gamingvpn.ui.wizard.NewSetupWizardActivity;
import prefs.AppPreferences;

/**
 * The setup wizard's Get started button. On the first consent screen it moves on to the second
 * one at once; on the second it records the consent (setup complete) and leaves the wizard the
 * way NewSetupWizardActivity routes a completed setup: the permission tutorial while it is due,
 * otherwise main or the premium slides.
 */
public final class GetStartedClickListener implements View.OnClickListener {
    public final NewSetupWizardActivity activity;

    public GetStartedClickListener(NewSetupWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NewSetupWizardActivity act = activity;
        if (!act.isFirstConsentPassed) {
            if (act.handler != null && act.delayedRunnable != null) {
                act.handler.removeCallbacks(act.delayedRunnable);
            }
            WizardStepRunnable.showSecondConsent(act);
            return;
        }

        PrefsStore prefsStore = PrefsStore.get(act);
        prefsStore.setSetupCompleted(true);
        // With consent given, analytics may start sending, including the events queued until now.
        com.syvano.analytics.Analytics.setThirdPartySdksActive(act.getApplication(), prefsStore.isThirdPartyEnabled());

        if (prefsStore.preferences.getBoolean("needAnimationScreenShow", true)
                && !prefsStore.preferences.getBoolean("isAnimationScreenPassed", false)
                && !ActivityCheck.shouldSkipAnimation(act)) {
            act.startActivity(new Intent(act, AnimationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            // Both permissions already granted: the optimization is on without the tutorial.
            if (ActivityCheck.shouldSkipAnimation(act)) AppPreferences.getInstance(act).setAutoVpnEnabled(true);
            AppNavigationUtils.startMainOrSlides(act, "redirectConsentScreen");
        }
        act.finish();
    }
}
