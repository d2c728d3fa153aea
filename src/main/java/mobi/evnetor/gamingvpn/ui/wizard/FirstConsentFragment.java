/*
 * Shows the first consent screen. It inflates the layout, makes the links in the terms-and-privacy
 * text clickable and starts the logo animation. Two seconds later it posts a MixedRunnable on a
 * main-thread Handler. The animations and the handler are created in onViewCreated. onDestroyView
 * clears the view animations and drops every pending handler callback, so the delayed step cannot
 * run after the view is gone. The constructor records a screen-view event each time the fragment
 * object is built, which is not necessarily when it is shown.
 */
package mobi.evnetor.gamingvpn.ui.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseFragment;

import unnamed.MixedRunnable;
import unnamed.ScreenViewEvent;

public class FirstConsentFragment extends BaseFragment {

    public AppCompatImageView logoImageView;
    public TextView termsPrivacyTextView;
    public Animation welcomeAnimation, logoTextAnimation, slideFromLeftAnimation;
    /**
     * Main-looper handler created in onViewCreated; it carries the delayed step and is emptied in
     * onDestroyView.
     */
    public Handler handler;

    public FirstConsentFragment() {
        // Runs on every instantiation, including when the framework re-creates the fragment
        // through this no-arg constructor after a restore.
        Analytics.checkInitialized();
        new ScreenViewEvent(this, "Consent_view");
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_consent, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (logoImageView != null) {
            logoImageView.clearAnimation();
        }
        if (termsPrivacyTextView != null) {
            termsPrivacyTextView.clearAnimation();
        }
        // A null token removes all pending callbacks and messages on this handler, including the
        // step posted in onViewCreated.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        termsPrivacyTextView = requireView().findViewById(R.id.termsPrivacyTextView);
        logoImageView = requireView().findViewById(R.id.appLogoImageView);

        if (termsPrivacyTextView != null) {
            // LinkMovementMethod lets taps on link spans in this text be handled instead of
            // ignored.
            termsPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Load animations
        welcomeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down_welcome);
        logoTextAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down_logo_text);
        slideFromLeftAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_from_left);
        handler = new Handler(Looper.getMainLooper());

        // Start logoImageView animation
        logoImageView.startAnimation(welcomeAnimation);
        logoImageView.setVisibility(View.VISIBLE);

        // Run the next step after a delay
        Runnable delayedRunnable = new MixedRunnable(this, 1);
        // Fires 2000 ms after the view is created unless onDestroyView cancels it first.
        handler.postDelayed(delayedRunnable, 2000);
    }
}
