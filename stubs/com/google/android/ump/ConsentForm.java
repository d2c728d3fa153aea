// Stand-in for Google UMP's ConsentForm: only its dismissal listener, used by loadAndShowConsentFormIfRequired.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
