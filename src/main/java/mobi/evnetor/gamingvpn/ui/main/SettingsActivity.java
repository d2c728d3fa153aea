/*
 * Builds the settings screen. The privacy-summary text has a clickable, colored part that opens
 * the privacy page. There are switches for third-party sharing and personalized ads, a remove-ads
 * row, and an ad-consent row. Purchase entitlement from PurchaseManager controls the ads-removed
 * label at creation, and hides the remove-ads row and its divider in onResume and
 * refreshAdsRemovedState. Clicking a switch row goes to a listener that receives the row's switch.
 * The edit-ad-settings row appears only when consent information says privacy options are
 * required.
 */
package mobi.evnetor.gamingvpn.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.syvano.analytics.Analytics;
import com.google.android.ump.ConsentInformation;

import app.subscription.PurchaseManager;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;

import unnamed.AdConsentManager;
import unnamed.ConsentActionClickListener;
import unnamed.PersonalizedAdsClickListener;
import unnamed.PrefsStore;
import unnamed.SettingsActionClickListener;
import unnamed.ThirdPartySwitchClickListener;
import unnamed.ViewUtils;

public class SettingsActivity extends BaseActivity {

    /**
     * Hidden together with its divider once the user is entitled. Nothing here shows it again.
     */
    public View removeAdsLayout;
    public View editAdSettingsLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_settings);

        // Both the support and the framework action bars are hidden, each checked for null first.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        removeAdsLayout = findViewById(R.id.removeAdsLayout);
        editAdSettingsLayout = findViewById(R.id.editAdSettingsLayout);

        TextView privacyTextView = findViewById(R.id.privacy_policy_textview);
        ViewGroup thirdPartyViewGroup = findViewById(R.id.third_party_switch);

        if (PurchaseManager.INSTANCE.getEntitled()) {
            ViewUtils.setVisibility(0, findViewById(R.id.adsRemovedTextView));
        } else {
            ViewUtils.setVisibility(View.GONE, findViewById(R.id.adsRemovedTextView));
        }


        // Each listed partial string is searched for inside the full summary, and the spans below
        // are applied to its range.
        int[] partialMsgResIds = new int[] { R.string.settings_privacy_summary_partial };
        // Index 0 makes the range clickable and index 1 colors it. The inner loop runs twice so
        // both spans cover the same range.
        Object[] messageSpanner = new Object[] {
            new ClickableSpan() {
                @Override
                public final void onClick(@NonNull View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy.html"));
                    // The privacy page opens only if some installed activity handles the VIEW
                    // intent. The analytics event is logged either way.
                    if (intent.resolveActivity(widget.getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    }

                    Analytics.newEventBuilder(widget.getContext(), "Settings_screen_privacy_policy_click").log();
                }

                @Override
                public final void updateDrawState(@NonNull TextPaint ds) {
                    // The underline is turned off, so the link shows only the color from the
                    // second span.
                    ds.setUnderlineText(false);
                }
            },
            new ForegroundColorSpan(getColor(R.color.colorPrimary)),
        };

        String privacySummary = getString(R.string.settings_privacy_summary);
        SpannableString spannable = new SpannableString(privacySummary);

        for (int msgResId : partialMsgResIds) {
            String partialMsg = getString(msgResId);
            int msgEnd, msgEndIndex, msgStart;

            for (int msgIdx = 0; msgIdx < 2; msgIdx++) {
                // indexOf finds only the first occurrence. For example, with summary "Read our
                // Privacy Policy" and partial "Privacy Policy", start is 9 and end is 9 + 14 = 23.
                msgStart = privacySummary.indexOf(partialMsg);
                msgEnd = msgStart + partialMsg.length();
                msgEndIndex = 33;

                spannable.setSpan(
                        messageSpanner[msgIdx],
                        msgStart,
                        msgEnd,
                        msgEndIndex
                );
            }
        }

        privacyTextView.setText(spannable);
        // A ClickableSpan gets taps only when a LinkMovementMethod is set on the TextView.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The switch is the first child of its row. The whole row takes the click, and the
        // listener receives the switch to toggle.
        SwitchCompat thirdPartySwitch = (SwitchCompat) thirdPartyViewGroup.getChildAt(0);
        thirdPartySwitch.setChecked(PrefsStore.getInstance(this).isThirdPartyEnabled());
        thirdPartyViewGroup.setOnClickListener(new ThirdPartySwitchClickListener(this, thirdPartySwitch));

        ViewGroup personalizedAdsViewGroup = findViewById(R.id.personalized_ads_switch);
        // In this row the switch sits one level deeper, inside a wrapper view group.
        ViewGroup personalizedAdsWrapper = (ViewGroup) personalizedAdsViewGroup.getChildAt(0);
        SwitchCompat personalizedAdsSwitch = (SwitchCompat) personalizedAdsWrapper.getChildAt(0);
        AdConsentManager.getInstance();
        // Personalized ads default to on when no preference is stored.
        personalizedAdsSwitch.setChecked(PrefsStore.getInstance(this).preferences.getBoolean("personalized_ads", true));
        personalizedAdsViewGroup.setOnClickListener(new PersonalizedAdsClickListener(this, personalizedAdsSwitch));

        removeAdsLayout.setOnClickListener(new SettingsActionClickListener(this, 0));

        // The row is visible only when the consent status is REQUIRED, but its click listener is
        // set in every case.
        boolean privacyOptionsRequired = consentInformation.getPrivacyOptionsRequirementStatus() ==
                                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        editAdSettingsLayout.setVisibility(privacyOptionsRequired ? View.VISIBLE : View.GONE);
        editAdSettingsLayout.setOnClickListener(new ConsentActionClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checked on every resume, so a purchase made elsewhere hides the row when the user
        // returns.
        if (PurchaseManager.INSTANCE.getEntitled()) {
            removeAdsLayout.setVisibility(View.GONE);
            findViewById(R.id.removeAdsDivider).setVisibility(View.GONE);
        }

        Analytics.newEventBuilder(this, "Settings_screen_view").log();
    }

    @Override
    public final void refreshAdsRemovedState() {
       // The current entitlement is saved to preferences before the rows are hidden, so stored
       // state matches the purchase.
       PrefsStore.getInstance(this).setAdsRemoved(PurchaseManager.INSTANCE.getEntitled());
        if (PurchaseManager.INSTANCE.getEntitled()) {
            removeAdsLayout.setVisibility(View.GONE);
            findViewById(R.id.removeAdsDivider).setVisibility(View.GONE);
        }
    }
}
