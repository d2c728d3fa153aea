/*
 * Shows one promoted app in a fragment and logs a view event for it. onViewCreated reads the promo
 * data and tracking strings from the arguments and builds the event name from them. It then binds
 * the views, tints them with the app's color and starts an asynchronous load of the promo pages.
 * onResume logs the built event each time the screen comes back into view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.syvano.analytics.Analytics;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.rd.PageIndicatorView;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

public class CrossPromotionFragment extends BaseFragment2 {
    /**
     * Event name logged on resume; it stays empty until onViewCreated builds it, which the
     * lifecycle runs before onResume.
     */
    public String analyticsEvent = "";
    public AppCompatImageView appIcon;
    public AppCompatTextView appNameText;
    public AppCompatImageView closeImage;
    public AppCompatButton downloadButton;
    /**
     * Handler on the main looper, for posting work back to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PageIndicatorView pageIndicator;
    public String prefix = "";
    public CircularProgressIndicator progressBar;
    public boolean trackingSent = false;
    public CrossPromoItem promoData;
    public final String logTag = CrossPromotionFragment.class.getName();
    public ViewPager viewPager;
    public boolean loadPending = false;
    public String utmSource = "";

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_cross_promotion;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs the view event again.
        Analytics.newEventBuilder(getContext(), this.analyticsEvent).logEvent();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Arguments are read only when both the utm and prefix keys are present; otherwise
        // promoData must already be set, because it is dereferenced just below.
        if (getArguments() != null && getArguments().containsKey("utm") && getArguments().containsKey("prefix")) {
            this.utmSource = getArguments().getString("utm");
            this.prefix = getArguments().getString("prefix");
            AfterBoostAdapter.ConnectionState connectionState = (AfterBoostAdapter.ConnectionState) getArguments().getSerializable("connectionType");
            getArguments().getBoolean("isBoostComplete", false);
            this.promoData = (CrossPromoItem) getArguments().getParcelable("data");
        }
        // The name is the prefix, then the tag returned for the package, then _NI_, then the
        // analytics name trimmed with inner spaces removed. For example, prefix P, tag T and name
        // " My App " give PT_NI_MyApp.
        StringBuilder eventBuilder = new StringBuilder().append(this.prefix).append(AfterBoostAdapter.getAppTag(this.promoData.packageName))
                .append("_NI_").append(this.promoData.analyticsName.trim().replace(" ", ""));
        // Short suffix identifying the promoted app in the event name
        String appSuffix = "";
        // A package that is not listed leaves the suffix empty, so the event name ends directly in
        // _view.
        switch (this.promoData.packageName) {
            case "com.example.dnschanger":
                appSuffix = "_DCLS";
                break;
            case "photo.vault.hide.safe.secret.gallery":
                appSuffix = "_PVLS";
                break;
            case "com.example.hypervpn":
                appSuffix = "_CGLS";
                break;
            case "com.example.applock":
                appSuffix = "_ALLS";
                break;
            case "com.example.netoptimizer":
                appSuffix = "_NOLS";
                break;
            default:
                break;
        }
        this.analyticsEvent = StringBuilderHelper.appendAll(eventBuilder, appSuffix, "_view");
        this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        this.appIcon = (AppCompatImageView) view.findViewById(R.id.appIconImageView);
        this.appNameText = (AppCompatTextView) view.findViewById(R.id.appNameTextView);
        this.closeImage = (AppCompatImageView) view.findViewById(R.id.closeImageView);
        this.downloadButton = (AppCompatButton) view.findViewById(R.id.downloadButton);
        this.pageIndicator = (PageIndicatorView) view.findViewById(R.id.indicator);
        this.progressBar = (CircularProgressIndicator) view.findViewById(R.id.progressBar);
        // The icon and the brand color both come from resource ids carried in the promo data.
        this.appIcon.setBackgroundDrawable(getResources().getDrawable(this.promoData.iconRes));
        this.closeImage.setOnClickListener(new BackClickListener(this, 1));
        this.appNameText.setText(this.promoData.appName);
        RoundedBackgroundDrawable ovalDrawable = new RoundedBackgroundDrawable(getContext().getResources().getColor(this.promoData.colorRes), 0, 10.0f);
        ovalDrawable.setSize(100, 100);
        CircularProgressIndicator circularProgressIndicator = this.progressBar;
        // The progress bar is null-checked because it may be absent from the layout; it spins
        // indeterminately in the promo color.
        if (circularProgressIndicator != null) {
            circularProgressIndicator.setIndicatorColor(getContext().getColor(this.promoData.colorRes));
            this.progressBar.setIndeterminate(true);
        }
        // The indicator starts hidden, and the loading task below runs asynchronously with this
        // fragment and the new adapter.
        ViewUtils.hideView(this.pageIndicator);
        PromoPagesAdapter promoPagesAdapter = new PromoPagesAdapter(this);
        // Page loading is handed to AsyncRunner, so the view setup below goes on without waiting
        // for it.
        AsyncRunner.execute(new PromoLoadTask(0, this, promoPagesAdapter), false);
        // The download button's background uses the promo color with a corner value of 50.
        RoundedBackgroundDrawable ovalDrawable2 = new RoundedBackgroundDrawable(getContext().getResources().getColor(this.promoData.colorRes), 0, 50.0f);
        this.downloadButton.setBackgroundDrawable(ovalDrawable2);
        this.downloadButton.setOnClickListener(new ActionClickListener(this, 1));
        // Starts the button's scale animation as soon as the view is set up.
        this.downloadButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_animation));
    }
}
