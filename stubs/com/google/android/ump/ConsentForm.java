// Stand-in for Google UMP's ConsentForm: only its dismissal listener, called when the form ends.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
