/*
 * Shows the app's version name and wires click handlers: two views open legal pages through
 * ACTION_VIEW intents, two views dismiss the fragment, an image may get a debug panel tap
 * listener, and one view opens a second dialog listing open source licences. That licences dialog
 * is built on the click and handed to OpenSourceLicenseTask, which shows it in onPreExecute, reads
 * the licence text from a raw resource in doInBackground, and in onPostExecute swaps the loading
 * layout for the scrollable text. Each of the three link clicks also logs a named analytics event.
 */
package app.about;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.debugpanel.DebugPanel;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.BaseDialogFragment;
import mobi.evnetor.gamingvpn.utils.LegalUrls;
import mobi.evnetor.gamingvpn.utils.TrackedAsyncTask;

/**
 * Displays an about dialog with the app version name and links to the privacy policy, the terms of use
 * and the open source licences.
 */
public class AboutDialogFragment extends BaseDialogFragment {

    public static final String TAG = "W9.h";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView policyView = view.findViewById(R.id.textViewPrivacyPolicy);
        TextView termsView = view.findViewById(R.id.textViewTerms);
        TextView versionNameTextView = view.findViewById(R.id.textViewVersion);
        Button dismissButton = view.findViewById(R.id.dismissButton);

        // Handlers do not follow the view ids: textViewCookiePolicy opens the terms URL and
        // textViewTerms opens the licences dialog.
        policyView.setOnClickListener(this::onPrivacyPolicyClick);
        view.findViewById(R.id.textViewCookiePolicy).setOnClickListener(this::onTermsClick);
        view.findViewById(R.id.closeView).setOnClickListener(this::onCloseClick);
        // setupTapListener takes a BGNBaseActivity, so the debug panel is only wired when the host
        // activity is one.
        if (getActivity() instanceof BGNBaseActivity) {
            DebugPanel.setupTapListener((BGNBaseActivity) getActivity(), view.findViewById(R.id.appImageView));
        }
        termsView.setOnClickListener(this::onOpenSourceLicensesClick);

        dismissButton.setOnClickListener(this::onDismissClick);

        //app version
        try {
            // Flags 0 request only basic package info; if the lookup fails, the version view keeps
            // whatever text the layout gave it.
            versionNameTextView.setText(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                    0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onPrivacyPolicyClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(LegalUrls.INSTANCE.getPrivacyUrl()));
        // startActivity throws when no app can handle the URL; the exception is swallowed so the
        // click does nothing visible, and the analytics event below is still logged.
        try {
            startActivity(i);
        } catch (Exception ignored) {
        }
        Analytics.newEventBuilder(getContext(), "AboutDialog_privacy_policy_click").log();
    }

    private void onTermsClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(LegalUrls.INSTANCE.getTermsUrl()));
        try {
            startActivity(i);
        } catch (Exception ignored) {
        }
        Analytics.newEventBuilder(getContext(), "AboutDialog_term_of_use_click").log();
    }

    /**
     * Shows a dialog with the open source licences, loaded in the background.
     */
    private void onOpenSourceLicensesClick(final View view) {
        Analytics.newEventBuilder(getContext(), "AboutDialog_os_licenses_click").log();

        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oss_licences);

        Button cancelDialog = dialog.findViewById(R.id.scrollDismissButton);
        ScrollView textScrollView = dialog.findViewById(R.id.textScrollView);
        LinearLayout loadingView = dialog.findViewById(R.id.loadingAboutDialog);
        // Cancel rather than dismiss, so the cancel listener set in onPreExecute is invoked.
        cancelDialog.setOnClickListener(v -> cancelDialog(dialog, v));

        TextView mainContentTextView = dialog.findViewById(R.id.textView);
        // execute() runs onPreExecute first, which shows this dialog with its loading layout while
        // the licence text is read.
        new OpenSourceLicenseTask(this, "openSourceLicence", dialog, mainContentTextView, textScrollView,
                loadingView).execute();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private static void cancelDialog(Dialog aboutDialog, View view) {
        aboutDialog.cancel();
    }

    /**
     * Copies R.raw.oss_licenses into memory one byte at a time and decodes it with the platform
     * default charset; on IOException whatever was read so far is returned, possibly an empty
     * string.
     */
    private String readRawResource() {
        InputStream stream = getResources().openRawResource(R.raw.oss_licenses);
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        try {
            for (int ch = stream.read();
                    ch != -1;
                    ch = stream.read()) {
                builder.write(ch);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Keeps the owner fragment and the licences dialog views so the background result can be
     * placed back on them.
     */
    private static class OpenSourceLicenseTask extends TrackedAsyncTask<Object, Object, String> {

        final AboutDialogFragment owner;
        final Dialog dialog;
        final TextView textView;
        final ScrollView scrollView;
        final LinearLayout layout;

        OpenSourceLicenseTask(AboutDialogFragment owner, String owner1, Dialog dialog, TextView textView,
                ScrollView scrollView, LinearLayout layout) {
            super(owner1);
            this.owner = owner;
            this.dialog = dialog;
            this.textView = textView;
            this.scrollView = scrollView;
            this.layout = layout;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            // Runs off the main thread, so reading the raw resource does not block the UI.
            return owner.readRawResource();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Views are updated only while the owner is attached to an activity that is not
            // finishing; otherwise the result is dropped and the loading layout stays.
            if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                textView.setText(result);
                scrollView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
            }
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the activity is finishing, the dialog is not shown and the task is cancelled with
            // interruption allowed.
            if (!owner.getActivity().isFinishing()) {
                dialog.setOnCancelListener(OpenSourceLicenseTask::onCancel);
                dialog.show();
            } else {
                cancel(true);
            }
        }

        /**
         * Does nothing; cancelling only closes the dialog.
         */
        private static void onCancel(DialogInterface dialogInterface) {
        }
    }
}
