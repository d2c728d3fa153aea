/*
 * Shows a post-boost summary dialog whose results are revealed after a waiting period. Until then
 * only a progress bar is visible. After the wait, revealContent shows the list, dismiss button and
 * ad container and starts two Lottie animations. An MREC ad starts loading at view creation, and a
 * successful load refreshes the list adapter. Once the content is shown, the first scroll fades
 * the ad container out. A delayed check and a global-layout listener instead hide the ad and stop
 * the animations when the list fits without scrolling.
 */
package dialogs;

import app.subscription.PurchaseManager;

import app.ads.AdMobHelper;
import app.ads.AdPlacement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvano.analytics.Analytics;
import com.google.android.gms.ads.AdView;

import java.util.ConcurrentModificationException;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;
import mobi.evnetor.gamingvpn.utils.BaseDialogFragment;

public class BoostCompletedDialog extends BaseDialogFragment {
    /**
     * dismissExisting finds the dialog by this tag, so the dialog must be shown under the same tag
     * to be found.
     */
    public static final String TAG = "Y9.d";
    private AfterBoostAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout adContainer;
    private LottieAnimationView loadingAnimation, completeAnimation;
    /**
     * Checks on every layout pass whether the list fits, which also hides the ad and stops the
     * animations. Once it fits, the listener unregisters itself. The isAlive check matters because
     * removing a listener from a dead ViewTreeObserver throws IllegalStateException.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isListIdle() &&
                    recyclerView.getViewTreeObserver().isAlive())
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    /**
     * Keeps the fade-out in fadeOutAndHideViews to at most one start per dialog instance.
     */
    private boolean animationStarted = false;
    /**
     * True while the reveal is still pending, and false after the first revealContent, so later
     * calls return early.
     */
    private boolean showingContent = true;
    /**
     * Runs at the end of revealContent, once the content is shown, not when the dialog is
     * dismissed.
     */
    private Runnable dismissListener = null;

    /**
     * Exceptions thrown by dismiss are swallowed, such as dismissing after the host has saved its
     * state.
     */
    public static void dismissExisting(@NonNull FragmentManager fragmentManager) {
        BoostCompletedDialog dialog = (BoostCompletedDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Looks the name up synchronously through the DAO. Any exception, including a missing row
     * making the appName access throw, falls back to the R.string.game text.
     */
    private String getAppName(String packageName) {
        try {
            return AppDatabase.getInstance(getActivity()).getDao().findByPackageName(packageName).appName;
        } catch (Exception e) {
            return getString(R.string.game);
        }
    }

    /**
     * Each view is null-checked so this can run before onViewCreated has assigned them.
     */
    private void hideAnimations() {
        if (loadingAnimation != null)
            loadingAnimation.cancelAnimation();

        if (completeAnimation != null)
            completeAnimation.cancelAnimation();

        if (adContainer != null)
            adContainer.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_boost_completed;
    }

    /**
     * The list cannot scroll either way only when all its content fits. Example: three short rows
     * in a tall RecyclerView give false for both directions, so animations stop, the ad hides and
     * true is returned.
     */
    private boolean isListIdle() {
        if (recyclerView != null && !recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
            hideAnimations();
            return true;
        }
        return false;
    }


    /**
     * Also reached from the delayed main-thread post. A null view means the dialog is already
     * gone, so nothing is touched.
     */
    public void revealContent() {
        if (getView() == null || !showingContent)
            return;
        showingContent = false;
        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
        getView().findViewById(R.id.rv_boost_completed).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.btn_dismiss).setVisibility(View.VISIBLE);

        // The ad container and both animations become visible and start together with the list.
        adContainer.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        completeAnimation.playAnimation();



        // The adapter is attached only here, so the list stays empty during the waiting period.
        if (isFragmentReady() && recyclerView != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(scrollListener);
            // Runs one fit check 150 ms later, in addition to the global-layout listener that
            // covers later layouts.
            recyclerView.postDelayed(this::isListIdle, 150L);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }

        if (dismissListener != null)
            dismissListener.run();

    }

    /**
     * Each listener removal is guarded separately, so one failure doesn't skip the other or the
     * adapter release. Nulling recyclerView makes any still-pending isListIdle check return false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            try {
                recyclerView.removeOnScrollListener(scrollListener);
            } catch (ConcurrentModificationException ignored) {
            }
            try {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } catch (Exception ignored) {
            }

            recyclerView.setAdapter(null);
        }
        recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        Analytics.newEventBuilder(getContext(), "Boost_completed_view").log();

    }

    /**
     * Remembers the latest scroll state. An onScrolled call with dx and dy both 0 while idle comes
     * from a layout pass and is ignored. Any real movement or non-idle state starts the fade-out.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            lastScrollState = newState;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (lastScrollState != RecyclerView.SCROLL_STATE_IDLE || dx != 0 || dy != 0) {
                fadeOutAndHideViews();
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is nothing to show, so the dialog closes immediately.
        if (getArguments() == null) {
            dismiss();
            return;
        }

        String lastActiveConnection = getArguments().getString("lastActiveConnection", "");
        String remoteFlagUrl = getArguments().getString("remoteFlagUrl", "");

        long connectionTime = getArguments().getLong("connectionTime");

        // Stays empty when the key is absent. The app-name lookup then falls back to the generic
        // game text.
        String gamePackageName = "";
        if (getArguments().containsKey("lastGamePackageName"))
            gamePackageName = getArguments().getString("lastGamePackageName");


        adContainer = view.findViewById(R.id.ad_container);
        loadingAnimation = view.findViewById(R.id.loadingAnimationView);
        completeAnimation = view.findViewById(R.id.completeAnimationView);
        recyclerView = view.findViewById(R.id.rv_boost_completed);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built in the DISCONNECTED state from the argument values. Its listener
        // dismisses this dialog.
        adapter = new AfterBoostAdapter(getContext(),
                AfterBoostAdapter.ConnectionState.DISCONNECTED,
                lastActiveConnection,
                remoteFlagUrl,
                gamePackageName,
                getChildFragmentManager(), false);
        // getLong yields 0 when connectionTime was not passed.
        adapter.connectedDurationMs = connectionTime;
        adapter.listener = this::dismiss;

        String appName = getAppName(gamePackageName);
        String titleStr = getString(R.string.boost_completed, appName);
        AppCompatTextView title = view.findViewById(R.id.tv_title_text);
        title.setText(titleStr);

        view.findViewById(R.id.btn_dismiss).setOnClickListener(this::onDismissClicked);

        // show the results after 6 seconds
        int delayToReveal = 6000;
        // Entitlement from PurchaseManager skips the wait, so the delay is 0 instead of 6000 ms.
        if (PurchaseManager.INSTANCE.getEntitled()) delayToReveal = 0;
        // The post is not tied to the view, so revealContent's own getView check covers a dialog
        // closed before the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(this::revealContent, delayToReveal);
        // The ad load starts right away, in parallel with the reveal delay.
        AdMobHelper.loadMrec(requireContext(), AdPlacement.MREC, adListener);
    }

    private void onDismissClicked(View view) {
        Analytics.newEventBuilder(getContext(), "Boost_completed_X_click").log();
        dismiss();
    }

    /**
     * Fades the ad container's alpha from 1 to 0 over 300 ms. When the fade ends, it stops both
     * Lottie animations and removes the container from layout.
     */
    private void fadeOutAndHideViews() {
        if (!animationStarted) {
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(adContainer, "alpha", 1f, 0f);
            fadeOutAnimator.setDuration(300);
            fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loadingAnimation.cancelAnimation();
                    completeAnimation.cancelAnimation();
                    adContainer.setVisibility(View.GONE);
                }
            });
            fadeOutAnimator.start();
            animationStarted = true;
        }
    }
    /**
     * All five conditions must hold, so the list is wired only while the fragment is attached, not
     * being removed, and has a view.
     */
    protected boolean isFragmentReady() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }
    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * A successful load only makes the adapter rebind, and the AdView argument is not used here.
     * Errors and an already-running load are ignored.
     */
    private final AdMobHelper.BannerCallback adListener = new AdMobHelper.BannerCallback() {
        @Override
        public void onLoaded(@NonNull AdView adView) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onAlreadyLoading() {
        }
    };
}
