/*
 * Shows the account-hold screen. It wires two buttons to their click listeners, hands the end of
 * an intro animation over to a looping one, logs a view event on each resume and ignores Back.
 * trackTrialActivation, which overrides the base activity hook, saves the current product and
 * closes the screen once the subscription state is no longer ACCOUNT_HOLD.
 */
package mobi.evnetor.gamingvpn.ui.accounthold;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;

import unnamed.AccountHoldClickListener;
import unnamed.PrefsStore;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;
import unnamed.UseForFreeClickListener;
import unnamed.ViewUtils;

public class AccountHoldActivity extends BaseActivity {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    public AppCompatButton accountHoldButton;
    public AppCompatTextView useForFreeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_hold);

        if (getIntent() != null && getIntent().getAction() != null) {
            getIntent().getAction();
        }

        accountHoldButton = findViewById(R.id.ac_fl_account_on_hold_button);
        useForFreeButton = findViewById(R.id.ac_tv_account_on_hold_use_for_free_button);

        accountHoldButton.setOnClickListener(new AccountHoldClickListener(this));
        useForFreeButton.setOnClickListener(new UseForFreeClickListener(this));

        LottieAnimationView lottieStart = findViewById(R.id.startAnimationView);
        LottieAnimationView lottieLoop = findViewById(R.id.loopAnimationView);
        // Only the intro view gets a listener; the loop view is started from that listener when
        // the intro ends.
        lottieStart.addAnimatorListener(new AnimationEndListener(lottieStart, lottieLoop));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen counts as a new view.
        Analytics.newEventBuilder(AccountHoldActivity.this, "AccountHold_Screen_view")
                .log();
    }

    @Override
    public final void trackTrialActivation() {
        // The product id is saved in every state. The screen then closes only if the state has
        // left ACCOUNT_HOLD: GRACE_PERIOD or any other state closes it, while ACCOUNT_HOLD keeps
        // it open.
        PrefsStore.getInstance(this).setLastProduct(SubscriptionManager.productId);
        if (SubscriptionManager.state != SubscriptionState.ACCOUNT_HOLD) {
            finish();
        }
    }

    /**
     * Not calling super is what stops Back from closing the screen.
     */
    @Override
    public final void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    // Hides the intro animation when it ends and starts the looping one.
    public static final class AnimationEndListener extends AnimatorListenerAdapter {
        public final LottieAnimationView startView;
        public final LottieAnimationView loopView;

        public AnimationEndListener(LottieAnimationView startView, LottieAnimationView loopView) {
            this.startView = startView;
            this.loopView = loopView;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            LottieAnimationView view = startView;
            // The listener removes itself first, so if the intro is played again this swap doesn't
            // run a second time.
            view.removeAnimatorListener(this);
            ViewUtils.hide(view);
            // The loop view is made visible before playAnimation, so it starts playing on screen.
            ViewUtils.setVisibility(View.VISIBLE, loopView);
            loopView.playAnimation();
        }
    }
}
