/*
 * Setup wizard screen that redirects when the bubble is usable or setup is completed, and
 * otherwise builds the consent sentence with clickable links. The redirects open MainActivity, or
 * AnimationActivity while the animation screen is still due. Otherwise the AppNavigationUtils
 * route or MainActivity is chosen by SplashConfig.showSplashScreen. Unlike NewSetupWizardActivity,
 * this class does not finish itself after a redirect. In the last case it marks the terms-of-use
 * and privacy-policy phrases inside the sentence as clickable, underlined and colored.
 */
package mobi.evnetor.gamingvpn.ui.wizard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

import unnamed.ActivityCheck;
import unnamed.AppNavigationUtils;
import mobi.evnetor.gamingvpn.data.service.GamingService;
import unnamed.PrefsStore;
import unnamed.PrivacyPolicyClickSpan;
import unnamed.SplashConfig;
import unnamed.TermsOfUseClickSpan;

public class SetupWizardActivity extends BaseActivity {

    public AppCompatButton getStartedButton;

    @Override
    public final boolean usesDefaultLayout() {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back opens the home screen as a new task rather than closing this activity.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_setup_wizard);
        View view = findViewById(R.id.root_view);
        view.setAlpha(1.0F);
        if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            int s = this.getResources().getConfiguration().uiMode;
        }

        if (GamingService.isBubbleUsable()) {
            view.setAlpha(0.0F);
            startActivity(new Intent(this, MainActivity.class));
        } else if (PrefsStore.get(this).isSetupCompleted() && PrefsStore.get(this).preferences.getBoolean("needAnimationScreenShow", true) && !PrefsStore.get(this).preferences.getBoolean("isAnimationScreenPassed", false) && !ActivityCheck.shouldSkipAnimation(this)) {
            Intent intent = new Intent(this, AnimationActivity.class);

            startActivity(intent);
        } else if (PrefsStore.get(this).isSetupCompleted()) {
            // False skips the navigation helper and starts MainActivity directly in a new task.
            if (SplashConfig.showSplashScreen) {
                AppNavigationUtils.startMainOrSlides(this, "redirectSplashScreen");
            } else {
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {

            getStartedButton = findViewById(R.id.getStartedButton);
            // Set up the SpannableStringBuilder
            String textConsent = getResources().getString(R.string.by_continuing_privacy_policy);
            String termsOfUse = getResources().getString(R.string.terms_of_use_spannable);
            String privacyPolicy = getResources().getString(R.string.privacy_policy_spannable);
            TypedValue value = new TypedValue();
            // resolveRefs true makes value.resourceId the color resource the theme attribute
            // points to.
            getTheme().resolveAttribute(R.attr.consentTermOfUseLinkColor, value, true);
            int colorResId = value.resourceId;
            int colorTermsOfUse = colorResId;
            // Both links share the single theme color resolved above.
            int colorPrivacyPolicy = colorResId;

            // Find the starting and ending positions of "terms of use" and "privacy policy" in the original string
            int termsOfUseStart = textConsent.indexOf(termsOfUse);
            int termsOfUseEnd = termsOfUseStart + termsOfUse.length();
            int privacyPolicyStart = textConsent.indexOf(privacyPolicy);
            int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();

            SpannableStringBuilder spannableString = new SpannableStringBuilder(textConsent);

            // Apply the spans to the SpannableStringBuilder
            if (termsOfUseStart >= 0 && privacyPolicyStart >= 0) {
                // "Privacy Policy" span
                PrivacyPolicyClickSpan privacyPolicyClickSpan = new PrivacyPolicyClickSpan(this);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing when text is inserted at
                // its edges.
                spannableString.setSpan(privacyPolicyClickSpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The attribute's resource id is looked up as a color value here.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(colorPrivacyPolicy)), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // "Terms of Use" span
                TermsOfUseClickSpan termsOfUseClickSpan = new TermsOfUseClickSpan(this);
                spannableString.setSpan(termsOfUseClickSpan, termsOfUseStart, termsOfUseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), termsOfUseStart, termsOfUseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(colorTermsOfUse)), termsOfUseStart, termsOfUseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            throw new NullPointerException();
        }
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null whenever onCreate took a redirect, since only the last branch binds the button.
        if (getStartedButton != null) {
            getStartedButton.clearAnimation();
        }
    }
}
