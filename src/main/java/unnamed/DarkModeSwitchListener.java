/*
 * Persists the switch state and applies the night mode at once, so the choice takes effect now and
 * survives restarts.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Dark-mode switch of the drawer: stores "dark_mode_enable" and applies the night mode.
 */
public final class DarkModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public DarkModeSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes in the background, so flipping the switch does not block the main thread.
        SharedPrefsProvider.getInstance(activity).prefs.edit().putBoolean("dark_mode_enable", isChecked).apply();
        // When the mode changes, AppCompat recreates started activities, so the screen redraws in
        // the new theme.
        AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
