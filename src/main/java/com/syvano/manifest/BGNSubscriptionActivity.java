/*
 * A subscription screen that shows a looping pager of slides, built from animation resources and
 * texts passed in intent extras, with one tab per page. onCreate checks the extras, turns text
 * resource IDs into strings, builds the adapter and starts the pager at a high multiple of the
 * page count. onStart runs the popular-container animation and starts auto-scroll. onStop cancels
 * animations and every pending handler callback. A touch listener pauses auto-scroll while the
 * pager is pressed and restarts it when the gesture ends. Account hold, grace period and
 * subscription pause each close the screen.
 */
package com.syvano.manifest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.SkuDetails;
import com.syvano.purchases.SubscriptionsBaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import mobi.evnetor.gamingvpn.R;

import unnamed.AnimatorHolder;
import unnamed.ErrorReporter;
import app.recycler.util.Logger;
import unnamed.PopularAnimationTask;
import unnamed.PurchasesManager;
import unnamed.RunOnAttachListener;
import unnamed.SlideChangeListener;
import unnamed.SlidesAdapter;

/**
 * This class is the main subscription activity for purchases.
 */
public class BGNSubscriptionActivity extends SubscriptionsBaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Runs on the main looper and carries only the auto-scroll runnable, so
     * removeCallbacksAndMessages(null) is how scrolling is stopped.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onStop cancels the animator held here when one is set.
     */
    public final AnimatorHolder animatorHolder = new AnimatorHolder();

    /**
     * Delay in milliseconds between slide changes. It is 3000 when the extra is absent.
     */
    public long slideChangeDelay;
    public int[] slideTextResources;
    public String[] slideTexts;
    public int[] slideAnimationResources;
    public SlidesAdapter slidesAdapter;

    public final View.OnTouchListener autoScrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE count as touched, while UP, CANCEL and other actions release. Only a
            // change of state acts: pressing stops scrolling and releasing restarts it.
            boolean touched = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
            if (touched != isTouched) {
                if (touched) {
                    handler.removeCallbacksAndMessages(null);
                    isAutoScrolling = false;
                } else {
                    startAutoScroll();
                }
            }
            isTouched = touched;
            // Returns false so the pager still receives the touch and can be swiped by hand.
            return false;
        }
    };
    public boolean isTouched = false;

    @Override
    public final String getScreenName() {
        return "sub_screen";
    }

    @Override
    public final void onAccountHold() {
        Logger.warn("BGNSubscriptionActivity", "Account hold is detected, finishing...");
        finish();
    }

    @Override
    public final void onGracePeriod() {
        Logger.warn("BGNSubscriptionActivity", "Grace period is detected, finishing...");
        finish();
    }

    @Override
    public final void onSubscriptionPause() {
        Logger.warn("BGNSubscriptionActivity", "Subscription pause is detected, finishing...");
        finish();
    }

    /**
     * The isAutoScrolling guard keeps repeated calls from stacking runnables. Clearing the handler
     * first drops any runnable left from an earlier run.
     */
    public final void startAutoScroll() {
        if (!isAutoScrolling) {
            ViewPager pager = findViewById(R.id.com_valsalor_analyticsmodule_pager);
            handler.removeCallbacksAndMessages(null);

            // The flag is the result of the first postDelayed. Each run posts itself again, so
            // scrolling goes on until the handler is cleared and the flag is reset, as the touch
            // listener and onStop do.
            isAutoScrolling = handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Always moves forward by one page with animation. Because the pager starts at
                    // pageCount * 1000, there are many pages ahead.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    handler.postDelayed(this, slideChangeDelay);
                }
            }, slideChangeDelay);
        }
    }

    public boolean isAutoScrolling = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideTextResources = getIntent().getIntArrayExtra("com.sampledev.analyticsmodule.SLIDE_TEXT_RESOURCES");
        slideAnimationResources = getIntent().getIntArrayExtra("com.sampledev.analyticsmodule.SLIDE_ANIMATION_RESOURCES");
        slideTexts = getIntent().getStringArrayExtra("com.sampledev.analyticsmodule.SLIDE_TEXT_STRINGS");
        slideChangeDelay = getIntent().getLongExtra("com.sampledev.analyticsmodule.SLIDE_CHANGE_DELAY", 3000L);
        // Each failed check reports an error and returns before setContentView, so no pager or
        // adapter is set up.
        if (slideAnimationResources == null || slideAnimationResources.length == 0) {
            ErrorReporter.report("This activity must be called via BGNSubscriptionStarter, defining the animation resources.");
            return;
        }

        if ((slideTextResources == null || slideTextResources.length == 0) && (slideTexts == null || slideTexts.length == 0)) {
            ErrorReporter.report("This activity must be called via BGNSubscriptionStarter, defining the texts or text resources.");
            return;
        }

        // Text resource IDs win over strings when both are given, and the count must match the
        // animations. For example, 3 animations with 3 text IDs pass, while 3 animations with 2
        // strings fail.
        int textCount = slideTextResources != null ? slideTextResources.length : slideTexts.length;
        if (textCount != slideAnimationResources.length) {
            ErrorReporter.report("The texts and animations count must be the same.");
            return;
        }

        if (slideTextResources != null) {
            slideTexts = new String[slideTextResources.length];
            for (int i = 0; i < slideTextResources.length; i++) {
                // Resolves each ID to a string; the ID array is then replaced by an empty array.
                slideTexts[i] = getString(slideTextResources[i]);
            }
            slideTextResources = new int[0];
        }

        setContentView(R.layout.com_syvano_purchasesmanager_subscription_screen);
        ViewPager pager = findViewById(R.id.com_valsalor_analyticsmodule_pager);
        TabLayout tabLayout = findViewById(R.id.com_valsalor_analyticsmodule_tab_layout);

        slidesAdapter = new SlidesAdapter(getSupportFragmentManager(), slideAnimationResources, slideTexts);

        for (int i = 0; i < slidesAdapter.pageCount; i++) {
            // The second argument is true only for the first tab added, so that tab starts
            // selected.
            tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount() == 0);
        }

        tabLayout.getTabAt(0).select();

        pager.setOnTouchListener(autoScrollTouchListener);
        pager.setAdapter(slidesAdapter);
        // Start far from the first page so the pager can scroll in both directions.
        pager.setCurrentItem(slidesAdapter.pageCount * 1000, false);
        pager.addOnPageChangeListener(new SlideChangeListener(this, tabLayout));

        Object lock = PurchasesManager.lock;
        synchronized (lock) {}
        PurchasesManager.loadSku("");
        synchronized (lock) {}
        PurchasesManager.loadSku("");
        synchronized (lock) {}
        PurchasesManager.loadSku("");
    }

    @Override
    public final void onDestroy() {
        // Clears the whole shared callbacks list in PurchasesManager, not only the entries this
        // activity added.
        PurchasesManager.callbacks.clear();
        super.onDestroy();
    }

    @Override
    public final void onPurchasesReady(List<SkuDetails> skuDetails) {
        Object lock = PurchasesManager.lock;
        synchronized (lock) {}
        PurchasesManager.loadSku("");
        synchronized (lock) {}
        PurchasesManager.loadSku("");
        synchronized (lock) {}
        PurchasesManager.loadSku("");
        // Logged with a new Throwable each time purchases are ready, so the log carries the
        // calling stack.
        Logger.error("BGNSubscriptionActivity", "Something is horribly wrong here.", new Throwable());
    }

    @Override
    public final void onStart() {
        super.onStart();
        final View view = findViewById(R.id.ac_premium_scroll_popular_container);

        PopularAnimationTask animationTask = new PopularAnimationTask(0, this, view);
        // The animation runs now when the view is attached, and otherwise once it gets attached.
        if (view.isAttachedToWindow()) {
            animationTask.run();
        } else {
            view.addOnAttachStateChangeListener(new RunOnAttachListener(animationTask));
        }

        // Started on each onStart, matching the stop in onStop.
        startAutoScroll();
    }

    @Override
    public final void onStop() {
        super.onStop();

        findViewById(R.id.ac_premium_scroll_popular_container).clearAnimation();

        // The animator may be null when it was never set.
        if (animatorHolder.animator != null) {
            animatorHolder.animator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // The flag is reset so that the next startAutoScroll posts again.
        isAutoScrolling = false;
    }
}
