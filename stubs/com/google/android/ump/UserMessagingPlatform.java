// Stand-in for Google UMP's UserMessagingPlatform: one ConsentInformation per app; an update finds that no consent form is required here
// (unless a test calls setConsentRequiredForTest(true): then consent and the privacy options are required, and no form is available).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;
    private static volatile boolean consentRequired = false;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new LocalConsentInformation();
        }
        return consentInformation;
    }

    /** For tests only: true makes later updates settle on "required" (consent and privacy options), false (the default) on "not required". */
    public static void setConsentRequiredForTest(boolean required) {
        consentRequired = required;
    }

    /** Shows the consent form only when consent is required; otherwise reports dismissal at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError("No consent form is available."));
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /** No privacy options form exists here: reports dismissal with an error at once. */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError("No privacy options form is available."));
    }

    /** No consent service is reached: an update settles on "not required" (or what a test set) and reports success on the main thread. */
    private static final class LocalConsentInformation implements ConsentInformation {
        private volatile int consentStatus = ConsentStatus.UNKNOWN;
        private volatile PrivacyOptionsRequirementStatus privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            final boolean required = consentRequired;
            Log.d("UserMessagingPlatform", "consent info update: " + (required ? "required" : "not required"));
            new Handler(Looper.getMainLooper()).post(() -> {
                consentStatus = required ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                privacyOptions = required ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacyOptions;
        }

        @Override
        public boolean canRequestAds() {
            return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
        }

        @Override
        public void reset() {
            consentStatus = ConsentStatus.UNKNOWN;
            privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
