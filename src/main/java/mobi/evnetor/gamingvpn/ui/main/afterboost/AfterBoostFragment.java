/*
 * Shows a post-boost list in a RecyclerView fed by AfterBoostAdapter, built from newInstance
 * arguments. Two Lottie swipe-up hints play on top of the list. The global-layout listener hides
 * them when the list cannot scroll at all, and the scroll listener fades them out once on the
 * first real scroll. An MREC load refreshes the adapter when it finishes. For entitled users,
 * trial and ad items are removed from the adapter both at view creation and in refreshAdsConsent.
 * onDestroyView detaches both listeners and the adapter.
 */
package mobi.evnetor.gamingvpn.ui.main.afterboost;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvano.analytics.Analytics;

import java.util.ConcurrentModificationException;

import app.subscription.PurchaseManager;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseFragment;

import unnamed.AdMobHelper;
import unnamed.AdUnitConfig;
import unnamed.AfterBoostDelayedTask;
import unnamed.AfterBoostItemListener;
import unnamed.FadeOutListener;
import unnamed.PrefsStore;

public class AfterBoostFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public LottieAnimationView leftSwipeAnimationView;

    public LottieAnimationView rightSwipeAnimationView;

    public ViewGroup animationContainerView;

    public AfterBoostAdapter adapter;

    /**
     * Packs the connection state, server name and flag URL into arguments. It does not set
     * "connectionTime", so onViewCreated then reads 0.
     */
    public static AfterBoostFragment newInstance(
            AfterBoostAdapter.ConnectionState connectionType,
            String remoteServer,
            String remoteServerFlagUrl
    ) {
        AfterBoostFragment afterBoostFragment = new AfterBoostFragment();
        Bundle args = new Bundle();
        args.putSerializable("connectionType", connectionType);
        args.putString("remoteServer", remoteServer);
        args.putString("remoteFlagUrl", remoteServerFlagUrl);
        afterBoostFragment.setArguments(args);
        return afterBoostFragment;
    }

    /**
     * Returns true only when the list cannot scroll either up or down, meaning all content fits.
     * In that case it stops both hints and hides their container.
     */
    public final boolean hideAnimationsIfAtEnd() {
        if (recyclerView != null && !recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
            if (leftSwipeAnimationView != null)
                leftSwipeAnimationView.cancelAnimation();
            if (rightSwipeAnimationView != null)
                rightSwipeAnimationView.cancelAnimation();
            if (animationContainerView != null)
                animationContainerView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Runs after every layout until hideAnimationsIfAtEnd succeeds, then unregisters itself. While
     * the list stays scrollable it remains registered until onDestroyView.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public final void onGlobalLayout() {
            if (hideAnimationsIfAtEnd() && recyclerView.getViewTreeObserver().isAlive())
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Ensures the fade starts at most once per fragment instance. It is not reset in
     * onDestroyView.
     */
    public boolean hasFadedOut = false;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Holds the latest scroll state reported by onScrollStateChanged and is read in
        // onScrolled.
        public int scrollState = 0;

        @Override
        public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            this.scrollState = newState;
        }

        @Override
        public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView calls onScrolled with dx and dy of 0 after layout. Requiring a non-idle
            // state or a nonzero delta keeps a plain layout from hiding the hints.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE || dx != 0 || dy != 0) {
                if (!hasFadedOut) {
                    // Fades the hint container's alpha from 1 to 0 over 300 ms. FadeOutListener
                    // receives this fragment when the animation ends.
                    final ObjectAnimator fadeOutAnimation =
                            ObjectAnimator.ofFloat(animationContainerView, "alpha", 1f, 0f);

                    fadeOutAnimation.setDuration(300);
                    fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    fadeOutAnimation.addListener(new FadeOutListener(AfterBoostFragment.this));

                    fadeOutAnimation.start();
                    hasFadedOut = true;
                }
            }
        }
    };

    public final AdMobHelper.MrecLoadCallback adsLoadedListener = new AdMobHelper.MrecLoadCallback() {
        @Override
        public final void onLoaded() {
            // Rebinds all items so the adapter can show the newly loaded ad.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_after_boost, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AfterBoostAdapter.ConnectionState connectionType =
                (AfterBoostAdapter.ConnectionState) getArguments().getSerializable("connectionType");

        String remoteServer = getArguments().getString("remoteServer", "");
        String remoteServerFlagUrl = getArguments().getString("remoteFlagUrl", "");
        // Falls back to 0 when the argument is absent, which is the case for instances made by
        // newInstance.
        Long connectionDuration = getArguments().getLong("connectionTime", 0L);

        if (remoteServer == null) {
            FragmentManager localChildFragmentManager = getChildFragmentManager();
            localChildFragmentManager.popBackStack();
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        leftSwipeAnimationView = view.findViewById(R.id.leftSwipeUpAnimationView);
        rightSwipeAnimationView = view.findViewById(R.id.rightSwipeUpAnimationView);
        animationContainerView = view.findViewById(R.id.animationContainerView);

        // Both hints start at once. Later they are stopped by hideAnimationsIfAtEnd or faded by
        // the scroll listener.
        leftSwipeAnimationView.playAnimation();
        rightSwipeAnimationView.playAnimation();

        adapter = new AfterBoostAdapter(
                getContext(),
                connectionType,
                remoteServer,
                remoteServerFlagUrl,
                "",
                getChildFragmentManager(),
                true
        );

        adapter.connectedDurationMs = connectionDuration;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.postDelayed(new AfterBoostDelayedTask(this, 0), 150);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        adapter.listener = new AfterBoostItemListener(this);

        // Entitled users lose trial and ad items before the first layout.
        if (PurchaseManager.INSTANCE.getEntitled() && recyclerView != null) {
            if (adapter != null) {
                adapter.removeTrialItems();
                adapter.removeAdItems();
            }
        }

        // When the load completes, adsLoadedListener refreshes the adapter.
        AdMobHelper.loadMrec(requireContext(), AdUnitConfig.MREC, adsLoadedListener);
    }

    @Override
    @Nullable
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Chooses a slide-in animation for entering and a slide-out for exiting.
        return enter ?
               AnimationUtils.loadAnimation(getActivity(), R.anim.enter_left_to_right) :
               AnimationUtils.loadAnimation(getActivity(), R.anim.exit_right_to_left);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Exceptions during listener removal are swallowed so teardown always reaches
        // setAdapter(null).
        if (recyclerView != null) {
            try {
                recyclerView.removeOnScrollListener(scrollListener);
            } catch (ConcurrentModificationException ignore) {}

            try {
                recyclerView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(globalLayoutListener);
            } catch (Exception ignore) {}

            // Detaching the adapter releases its view holders from the destroyed view.
            recyclerView.setAdapter(null);
        }
        this.recyclerView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.newEventBuilder(getContext(), "After_boost_view").log();
    }

    @Override
    public final void refreshAdsConsent() {
        // The entitlement is stored first, then the same item removal as in onViewCreated runs if
        // the list still exists.
        PrefsStore.getInstance(requireContext()).setAdsRemoved(PurchaseManager.INSTANCE.getEntitled());
        if (PurchaseManager.INSTANCE.getEntitled() && recyclerView != null) {
            if (adapter != null) {
                adapter.removeTrialItems();
                adapter.removeAdItems();
            }
        }
    }
}
