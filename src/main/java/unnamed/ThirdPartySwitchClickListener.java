package unnamed;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.main.SettingsActivity;

/**
 * Third-party row of the settings: flips its switch, stores the choice ("third_party_improved",
 * read by PrefsStore.isThirdPartyEnabled) and turns the third-party SDKs on or off to match.
 */
public final class ThirdPartySwitchClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final SwitchCompat switchView;

    public ThirdPartySwitchClickListener(SettingsActivity activity, SwitchCompat switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        switchView.toggle();
        boolean enabled = switchView.isChecked();
        PrefsUtil.putBoolean(PrefsStore.getInstance(activity).preferences, "third_party_improved", enabled);
        Analytics.setThirdPartySdksActive(activity.getApplication(), enabled);
    }
}
