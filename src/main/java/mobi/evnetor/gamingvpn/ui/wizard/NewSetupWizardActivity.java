/*
 * Entry screen of the setup wizard. It first decides whether to leave at once and otherwise shows
 * a consent fragment. onCreate restores isFirstConsentPassed from the saved Bundle, then picks one
 * route. It opens MainActivity when GamingService reports the bubble usable. It opens
 * AnimationActivity when setup is done but the animation screen is still due. It hands off to
 * AppNavigationUtils when setup is done. Otherwise it shows SecondConsentFragment if consent was
 * already passed, or FirstConsentFragment plus a delayed WizardStepRunnable if not.
 * onSaveInstanceState writes the flag back, and onDetachedFromWindow cancels the delayed step.
 */
package mobi.evnetor.gamingvpn.ui.wizard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import java.util.Stack;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

import unnamed.ActivityCheck;
import unnamed.AppNavigationUtils;
import mobi.evnetor.gamingvpn.data.service.GamingService;
import unnamed.FragmentHost;
import unnamed.GetStartedClickListener;
import unnamed.OptionalValue;
import unnamed.PrefsStore;
import unnamed.WizardStepRunnable;

public class NewSetupWizardActivity extends BaseActivity {

    public static final int DEFAULT_STATE = 0;
    public ViewGroup fragmentContainer;
    public AppCompatButton getStartedButton;
    public Animation slideUpAnimation;
    /**
     * Kept so onDetachedFromWindow can remove exactly this pending callback.
     */
    public WizardStepRunnable delayedRunnable;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Saved and restored under one Bundle key; decides which consent fragment onCreate shows.
     */
    public boolean isFirstConsentPassed = false;

    @Override
    public final boolean usesDefaultLayout() {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String firstString;
        Stack<String> names = new Stack<>();
        names.push("abc");
        names.push("abcd");
        firstString = names.pop();
        setContentLayout(R.layout.activity_setup_wizard);
        OptionalValue consentState;
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; a missing key reads as
            // false.
            Boolean passed = savedInstanceState.getBoolean("mobi.evnetor.gamingvpn_isFirstConsentPassed", false);
            consentState = new OptionalValue<>(passed);
        } else {
            consentState = OptionalValue.EMPTY;
        }
        Object passedValue = consentState.value;
        // A null value falls back to FALSE, so the cast never yields null and the boolean
        // assignment cannot fail on unboxing.
        isFirstConsentPassed = (Boolean) (passedValue != null ? passedValue : Boolean.FALSE);
        View view = findViewById(R.id.root_view);
        view.setAlpha(1.0F);
        if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            int s = this.getResources().getConfiguration().uiMode;
        }

        if (GamingService.isBubbleUsable()) {
            // Alpha 0 hides the wizard layout for the moment before the activity finishes.
            view.setAlpha(0.0F);
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else if (PrefsStore.get(this).isSetupCompleted() && PrefsStore.get(this).preferences.getBoolean("needAnimationScreenShow", true) && !PrefsStore.get(this).preferences.getBoolean("isAnimationScreenPassed", false) && !ActivityCheck.shouldSkipAnimation(this)) {
            finish();
            Intent intent = new Intent(this, AnimationActivity.class).addFlags(67108864);

            startActivity(intent);
        } else if (PrefsStore.get(this).isSetupCompleted()) {
            // Reached when setup is completed but the animation route did not apply.
            AppNavigationUtils.startMainOrSlides(this, "redirectSplashScreen");
            finish();
        } else {

            // Only this branch binds the button and container, so both stay null after any
            // redirect.
            getStartedButton = findViewById(R.id.getStartedButton);
            fragmentContainer = findViewById(R.id.fragmentContainer); // Initialize the fragment container

            getStartedButton.setOnClickListener(new GetStartedClickListener(this));
            if (isFirstConsentPassed) {
                getStartedButton.setVisibility(View.VISIBLE);
                FragmentHost fragmentManager = getFragmentHost();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // All-zero animation ids make the replace happen without transition.
                fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
                // Tagged with the class name so a later lookup by that tag finds this fragment.
                fragmentTransaction.replace(fragmentContainer.getId(), new SecondConsentFragment(), SecondConsentFragment.class.getName());
                fragmentTransaction.commit();
            } else {
                // Initially set up FirstConsentFragment
                FragmentHost fragmentManager = getFragmentHost();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
                fragmentTransaction.replace(fragmentContainer.getId(), new FirstConsentFragment(), FirstConsentFragment.class.getName());
                fragmentTransaction.commit();
                // Load animations
                slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_welcome);

                delayedRunnable = new WizardStepRunnable(this, DEFAULT_STATE);
                handler.postDelayed(null, 1200);
                // The wizard step fires 2400 ms after onCreate; onDetachedFromWindow removes it if
                // the window detaches first.
                handler.postDelayed(delayedRunnable, 2400);

            }
        }
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getStartedButton != null) {
            getStartedButton.clearAnimation();
        }
        // Both can be null: delayedRunnable is set only on the first-consent branch, and handler
        // after an earlier detach.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        // Clearing the handler makes a repeated detach skip the removal through the null check.
        delayedRunnable = null;
        handler = null;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads, so a re-created activity skips straight to the second
        // consent screen once the flag is true.
        outState.putBoolean("mobi.evnetor.gamingvpn_isFirstConsentPassed", isFirstConsentPassed);
    }
}
