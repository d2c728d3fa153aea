/*
 * Shows a post-session screen in a fragment: a RecyclerView driven by AfterBoostAdapter, with two
 * swipe-hint animations in a container over it. onViewCreated reads the arguments, wires the
 * adapter, starts an MREC ad load and posts a delayed task, and the ad callback refreshes the list
 * when the ad arrives. The hint container is faded out by the scroll listener on the first real
 * scroll, or hidden outright by the layout listener when the list cannot scroll at all. onDestroy
 * detaches both listeners and the adapter and clears recyclerView.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvano.analytics.Analytics;

import java.util.ConcurrentModificationException;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

public class AfterBoostDialog extends BaseFragment2
{
    public static final int REQUEST_CODE = 0;
    public RecyclerView recyclerView;
    public AfterBoostAdapter adapter;
    public FrameLayout animationContainer;
    public LottieAnimationView leftSwipeAnimation;
    public LottieAnimationView rightSwipeAnimation;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set once the fade-out has begun, so each dialog instance fades the hint at most once.
     */
    public boolean animationStarted;
    public boolean animateEnabled;
    public Runnable pendingRunnable;
    public final RecyclerView.OnScrollListener scrollListener;
    public final AdMobHelper.MrecLoadCallback adsListener;
    
    public AfterBoostDialog() {
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                final AfterBoostDialog this$0 = AfterBoostDialog.this;
                // The isAlive check matters because removing a listener from a dead
                // ViewTreeObserver throws IllegalStateException; while the list can still scroll,
                // the listener stays registered and re-checks on every layout pass.
                if (this$0.tryHideAnimations() && this$0.recyclerView.getViewTreeObserver().isAlive()) {
                    this$0.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        this.animationStarted = false;
        this.animateEnabled = true;
        this.pendingRunnable = null;
        this.scrollListener = new RecyclerView.OnScrollListener() {
            // Last state passed to onScrollStateChanged; 0 is RecyclerView.SCROLL_STATE_IDLE.
            public int scrollState = 0;
            
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                this.scrollState = scrollState;
            }
            
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int n, final int n2) {
                super.onScrolled(recyclerView, n, n2);
                // RecyclerView also calls onScrolled with zero deltas after a layout while idle;
                // that case is skipped, so the hint fades only on an actual drag, fling or offset.
                if (this.scrollState != 0 || n != 0 || n2 != 0) {
                    final AfterBoostDialog this$0 = AfterBoostDialog.this;
                    if (!this$0.animationStarted) {
                        // Fades the whole hint container from opaque to transparent over 300 ms.
                        final ObjectAnimator duration = ObjectAnimator.ofFloat(this$0.animationContainer, "alpha", new float[] { 1.0f, 0.0f });
                        duration.setDuration(300L);
                        duration.setInterpolator(new AccelerateDecelerateInterpolator());
                        duration.addListener(new SwipeHintFadeListener(this$0));
                        duration.start();
                        this$0.animationStarted = true;
                    }
                }
            }
        };
        this.adsListener = new AdMobHelper.MrecLoadCallback() {
            @Override
            public final void onLoaded() {
                // Rebinds every row once the ad has loaded; the null check covers a callback that
                // arrives while no adapter is set.
                final RecyclerView.Adapter adapter = AfterBoostDialog.this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }
    
    @Override
    public final int getLayoutId() {
        return R.layout.dialog_rating_screen;
    }
    
    /**
     * Returns true only when recyclerView exists and cannot scroll up or down, meaning every row
     * fits on screen; in that case both Lottie hints are cancelled and their container is set to
     * GONE. A null recyclerView, as after onDestroy, yields false and changes nothing.
     */
    public final boolean tryHideAnimations() {
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && !recyclerView.canScrollVertically(-1) && !this.recyclerView.canScrollVertically(1)) {
            final LottieAnimationView leftSwipeAnimation = this.leftSwipeAnimation;
            if (leftSwipeAnimation != null) {
                leftSwipeAnimation.cancelAnimation();
            }
            final LottieAnimationView rightSwipeAnimation = this.rightSwipeAnimation;
            if (rightSwipeAnimation != null) {
                rightSwipeAnimation.cancelAnimation();
            }
            final FrameLayout animationContainer = this.animationContainer;
            if (animationContainer != null) {
                animationContainer.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Failures while removing the listeners are ignored so that teardown still reaches
            // setAdapter(null) and the field reset.
            try {
                recyclerView.removeOnScrollListener(this.scrollListener);
            }
            catch (ConcurrentModificationException ex) {}
            try {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            }
            catch (Exception ex2) {}
            this.recyclerView.setAdapter(null);
        }
        // With the field cleared, any later tryHideAnimations call returns false.
        this.recyclerView = null;
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // Logged on every resume, so coming back to this screen logs the event again.
        Analytics.newEventBuilder(this.getContext(), "Boost_completed_view").log();
    }
    
    @Override
    @SuppressLint({ "ClickableViewAccessibility" })
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without arguments there is nothing to show, so the dialog dismisses itself before
        // touching any views.
        if (this.getArguments() == null) {
            this.dismiss();
            return;
        }
        // Missing string arguments fall back to empty strings, and a missing connectionTime reads
        // as 0.
        final String string = this.getArguments().getString("lastActiveConnection", "");
        final String string2 = this.getArguments().getString("remoteFlagUrl", "");
        final long long1 = this.getArguments().getLong("connectionTime");
        String string3;
        // Checked explicitly because getString without a default returns null for a missing key,
        // which the adapter would otherwise receive.
        if (this.getArguments().containsKey("lastGamePackageName")) {
            string3 = this.getArguments().getString("lastGamePackageName");
        }
        else {
            string3 = "";
        }
        this.animationContainer = (FrameLayout)view.findViewById(R.id.animationContainerView);
        this.leftSwipeAnimation = (LottieAnimationView)view.findViewById(R.id.leftSwipeUpAnimationView);
        this.rightSwipeAnimation = (LottieAnimationView)view.findViewById(R.id.rightSwipeUpAnimationView);
        (this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        (this.adapter = new AfterBoostAdapter(this.getContext(), AfterBoostAdapter.ConnectionState.DISCONNECTED, string, string2, string3, this.getChildFragmentManager(), false)).connectedDurationMs = long1;
        this.adapter.listener = new AdapterEventListener(this);
        final String string4 = this.getString(R.string.finishing_boosting);
        ((AppCompatTextView)view.findViewById(R.id.optimizationStoppingMessage)).setText(string4);
        view.findViewById(R.id.closeImageView).setOnClickListener(new CloseClickListener(this));
        final Handler handler = new Handler(Looper.getMainLooper());
        final IndexedRunnable runnable = new IndexedRunnable(this, 0);
        // IndexedRunnable with index 0 runs on the main thread after 6000 ms, or at once when
        // AppFlags.noDelay is set.
        handler.postDelayed(runnable, AppFlags.noDelay ? 0L : 6000L);
        // The load result comes back through adsListener, which refreshes the list.
        AdMobHelper.loadMrec(this.requireContext(), AdUnitConfig.MREC, this.adsListener);
    }
}
