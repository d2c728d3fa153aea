package unnamed;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * A failed consent update is logged; the request is made again on the next start.
 */
public final class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("Consent", "Consent info update failed: " + (error != null ? error.getMessage() : null));
    }
}
