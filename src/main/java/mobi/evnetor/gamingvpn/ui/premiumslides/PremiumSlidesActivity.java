/*
 * Shows three premium-offer slides in a ViewPager, with a TabLayout as the page indicator. It also
 * starts an asynchronous fetch of subscription offerings and posts an auto-slide runnable three
 * seconds after creation. Touch, close, trial-button and offering callbacks go to listener objects
 * that hold this activity. trackTrialActivation stores whether a free trial is active, logs a
 * trial event named after the redirect source, and finishes the screen once the user is entitled.
 * On stop, unless the intent asked to skip it, the activity starts MainActivity when no instance
 * of it is tracked.
 */
package mobi.evnetor.gamingvpn.ui.premiumslides;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.syvano.analytics.Analytics;
import com.google.android.material.tabs.TabLayout;
import com.revenuecat.purchases.ListenerConversionsCommonKt;
import com.revenuecat.purchases.Purchases;

import java.util.ArrayList;

import app.subscription.PurchaseManager;
import app.subscription.SubscriptionSku;
import app.subscription.SubscriptionState;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.utils.ActivityTracker;

import unnamed.AutoSlideRunnable;
import unnamed.OfferingsErrorAdapter;
import unnamed.OfferingsErrorListener;
import unnamed.OfferingsLoadedListener;
import unnamed.OfferingsSuccessAdapter;
import unnamed.PagerTouchListener;
import unnamed.PrefsStore;
import unnamed.SlideItem;
import unnamed.SlidesCloseClickListener;
import unnamed.SlidesPagerAdapter;
import unnamed.TrialButtonClickListener;

public class PremiumSlidesActivity extends BaseActivity {
    public ViewPager slidesPager;
    public TabLayout tabLayout;
    public ArrayList<SlideItem> slides;
    public static final int initialPage = 0;
    public ImageView closeImageView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoSlideScheduled = false;
    public boolean isRedirectPending = false;
    public boolean ignoreRestart = false;
    /**
     * Defaults to the home-screen source, so with no redirectSubscription extra a trial is logged
     * as home_screen_trial_activated.
     */
    public String redirectSource = "redirectHomeCross";

    /**
     * Stores the shown flag before finishing; FinishRunnable also reaches this path.
     */
    public final void markScreenShownAndFinish() {
        PrefsStore.getInstance(this).prefs.edit().putBoolean("premium_slides_screen_shown", true).apply();
        PrefsStore.getInstance(this).prefs.edit().putBoolean("premium_slides_screen_shown", true).apply();
        finish();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_premium_slides);
        if (getIntent() != null && getIntent().hasExtra("redirectSubscription")) {
            redirectSource = getIntent().getStringExtra("redirectSubscription");
        }
        if (getIntent() != null) {
            // When true, onStop does not start MainActivity.
            ignoreRestart = getIntent().getBooleanExtra("ignore_restart", false);
        }

        slidesPager = findViewById(R.id.ac_premium_slides_pager);
        closeImageView = findViewById(R.id.closeImageView);
        tabLayout = findViewById(R.id.ac_premium_slides_tab_layout);
        OfferingsErrorListener errorListener = new OfferingsErrorListener();
        OfferingsLoadedListener loadedListener = new OfferingsLoadedListener(this);
        // Offerings arrive asynchronously: success goes to the loaded listener, which holds this
        // activity, and errors go to a listener with no activity reference.
        ListenerConversionsCommonKt.getOfferingsWith(Purchases.Companion.getSharedInstance(),
                new OfferingsErrorAdapter(errorListener), new OfferingsSuccessAdapter(loadedListener));
        findViewById(R.id.ac_premium_slides_btn_free).setOnClickListener(new TrialButtonClickListener(this));
        slides = new ArrayList<>();
        slides.add(new SlideItem(
                getString(R.string.premium_slide_1_title),
                getString(R.string.premium_slide_1_desc),
                R.raw.trial_animation_1));
        slides.add(new SlideItem(
                getString(R.string.premium_slide_2_title),
                getString(R.string.premium_slide_2_desc),
                R.raw.trial_animation_2));
        slides.add(new SlideItem(
                getString(R.string.premium_slide_3_title),
                getString(R.string.premium_slide_3_desc),
                R.raw.trial_animation_3));

        SlidesPagerAdapter pagerAdapter = new SlidesPagerAdapter(getSupportFragmentManager());
        // The adapter gets the same list instance that onPageSelected uses for its modulo.
        pagerAdapter.slides = slides;
        slidesPager.setAdapter(pagerAdapter);
        slidesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Taking the position modulo the slide count maps pager positions onto the tabs;
                // with three slides, position 4 selects tab 1.
                tabLayout.selectTab(tabLayout.getTabAt(position % slides.size()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        for (int i = 0; i < slides.size(); i++) {
            // The tab count is zero only on the first pass, so only the first tab is added as
            // selected; one tab per slide keeps the indicator in step with the pager.
            tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount() == 0);
        }
        tabLayout.selectTab(tabLayout.getTabAt(initialPage));
        closeImageView.setOnClickListener(new SlidesCloseClickListener(this));

        slidesPager.setOnTouchListener(new PagerTouchListener(this));

        // Clearing every pending callback before posting leaves only one auto-slide runnable
        // queued, due after 3000 ms.
        if (!autoSlideScheduled) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new AutoSlideRunnable(this), 3000L);
            autoSlideScheduled = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.newEventBuilder(this, "Trial_Screen_view").log();
    }

    @Override
    public void onStop() {
        // This runs before super.onStop, and any exception from the tracker or startActivity is
        // swallowed so the stop still completes.
        if (!ignoreRestart) {
            try {
                // Start MainActivity when no instance of it is running
                boolean mainActivityVisible = false;
                // MainActivity is started, in a new task if needed, only when the tracker holds no
                // activity of that class.
                if (ActivityTracker.getInstance().hasActivityOfType(MainActivity.class)) {
                    mainActivityVisible = true;
                }

                if (!mainActivityVisible) {
                    Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception ignore) {
            }
        }

        super.onStop();
        // Dropping the callbacks stops the auto-slide chain while the activity is stopped, and
        // resetting the flag lets a later onCreate schedule it again.
        this.handler.removeCallbacksAndMessages(null);
        autoSlideScheduled = false;
    }

    @Override
    public void trackTrialActivation() {
        // The flag is written on every call, so it is also cleared when the state is no longer
        // FREE_TRIAL.
        PrefsStore.getInstance(this).setTrialActive(PurchaseManager.INSTANCE.getSubscriptionState() == SubscriptionState.FREE_TRIAL);

        if (PurchaseManager.INSTANCE.getSubscriptionState() == SubscriptionState.FREE_TRIAL) {
            String eventName;
            // Maps each known redirect source to its own event name; for example,
            // redirectAfterBoost logs after_boost_trial_activated.
            switch (redirectSource) {
                case "redirectNotification":
                    eventName = "notification_trial_activated";
                    break;
                case "redirectHomeCross":
                    eventName = "home_screen_trial_activated";
                    break;
                case "redirectBoostComplete":
                    eventName = "boost_complete_trial_activated";
                    break;
                case "redirectAfterBoost":
                    eventName = "after_boost_trial_activated";
                    break;
                case "redirectServerListCross":
                    eventName = "server_screen_trial_activated";
                    break;
                default:
                    eventName = "";
                    break;
            }
            final Analytics.EventBuilder trialEvent = Analytics.newEventBuilder(this, eventName);
            // The event carries the trial SKU identifier together with the sku_name value.
            trialEvent.addParam(SubscriptionSku.TRIAL.getIdentifier(), "sku_name");
            trialEvent.log();
        }

        // Entitlement is checked apart from the trial state, so any entitled subscription closes
        // the screen, not only a trial.
        if (PurchaseManager.INSTANCE.getEntitled()) {
            markScreenShownAndFinish();
        }
    }
}
