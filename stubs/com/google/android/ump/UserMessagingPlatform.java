// Stand-in for Google UMP's UserMessagingPlatform: the consent information, kept in the app's SharedPreferences as the SDK keeps it; an update finds
// that no consent form is required here (unless a test calls setConsentRequiredForTest(true): then consent and the privacy options are required,
// and the consent form is a plain dialog whose answer obtains the consent).
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private static volatile boolean consentRequired = false;

    private UserMessagingPlatform() {
    }

    /** The app's consent information; its state lives in the app's storage, so it outlasts the process. */
    public static ConsentInformation getConsentInformation(Context context) {
        return new LocalConsentInformation(context.getApplicationContext());
    }

    /** For tests only: true makes later updates settle on "required" (consent and privacy options), false (the default) on "not required". */
    public static void setConsentRequiredForTest(boolean required) {
        consentRequired = required;
    }

    /** When consent is required, loads and shows the form, which ends with the user's answer (consent obtained); otherwise reports dismissal at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        LocalConsentInformation info = new LocalConsentInformation(activity.getApplicationContext());
        if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        Log.d("UserMessagingPlatform", "consent form loaded");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                listener.onConsentFormDismissed(new FormError("The activity is finishing."));
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("Consent form (stand-in)")
                    .setMessage("May ads on this app use your data?")
                    .setPositiveButton("Consent", (d, w) -> info.answer(listener))
                    .setNegativeButton("Do not consent", (d, w) -> info.answer(listener))
                    .setCancelable(false)
                    .show();
        });
    }

    /** No privacy options form exists here: reports dismissal with an error at once. */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError("No privacy options form is available."));
    }

    /** No consent service is reached: an update settles on "not required" (or what a test set), stores it and reports success on the main thread. */
    private static final class LocalConsentInformation implements ConsentInformation {
        private final SharedPreferences store;

        LocalConsentInformation(Context context) {
            store = context.getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            final boolean required = consentRequired;
            Log.d("UserMessagingPlatform", "consent info update: " + (required ? "required" : "not required"));
            new Handler(Looper.getMainLooper()).post(() -> {
                // an answer the user already gave stands
                int status = required ? (getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED)
                        : ConsentStatus.NOT_REQUIRED;
                store.edit().putInt("consent_status", status)
                        .putString("privacy_options", (required ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                        .commit();
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        /** The user answered the form: consent is obtained (either way, as the SDK records it) and the form ends without error. */
        void answer(ConsentForm.OnConsentFormDismissedListener listener) {
            store.edit().putInt("consent_status", ConsentStatus.OBTAINED).commit();
            listener.onConsentFormDismissed(null);
        }

        @Override
        public int getConsentStatus() {
            return store.getInt("consent_status", ConsentStatus.UNKNOWN);
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.valueOf(store.getString("privacy_options", PrivacyOptionsRequirementStatus.UNKNOWN.name()));
        }
    }
}
