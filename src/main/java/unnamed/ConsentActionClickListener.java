package unnamed;

import android.util.Log;
import android.view.View;

import com.google.android.ump.UserMessagingPlatform;

import mobi.evnetor.gamingvpn.ui.main.SettingsActivity;

/**
 * Ad-settings row of the settings (kind 1): shows the consent SDK's privacy options form, where
 * the user changes the ad consent.
 */
public final class ConsentActionClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public ConsentActionClickListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                Log.w("SettingsActivity", "Privacy options form: " + formError.getMessage());
            }
        });
    }
}
