/*
 * Runs as the consent SDK's success callback for MainActivity. A form error is only logged, so the
 * app goes on whether or not a form appears.
 */
package unnamed;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * After the consent information is updated, the consent form is shown if it is required.
 */
public final class ConsentUpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;

    public ConsentUpdateSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The update finishes asynchronously and the activity may be gone by then; a form cannot
        // be shown on a destroyed activity.
        if (activity.isDestroyed()) {
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
            if (formError != null) {
                Log.w("Consent", "Consent form: " + formError.getMessage());
            }
        });
    }
}
