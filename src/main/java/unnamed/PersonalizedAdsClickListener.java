/*
 * A click toggles the given switch and then passes its new checked state to the AdConsentManager
 * singleton, with the settings activity as context.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import mobi.evnetor.gamingvpn.ui.main.SettingsActivity;

/**
 * Personalized-ads row of the settings: flips its switch and stores the choice through
 * AdConsentManager.
 */
public final class PersonalizedAdsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final SwitchCompat switchView;

    public PersonalizedAdsClickListener(SettingsActivity activity, SwitchCompat switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // The toggle has to come before the read, so the stored choice matches what the switch now
        // shows.
        switchView.toggle();
        AdConsentManager.getInstance().setPersonalizedAds(activity, switchView.isChecked());
    }
}
