/*
 * Builds the screen shown after a boost session ends, as a RecyclerView adapter whose rows are
 * chosen once in the constructor. The choice depends on the connection outcome, a saved rating
 * flag, feature flags and which promoted apps are installed. The constructor fills items with
 * ItemModel entries. getItemViewType reads each entry's viewType, onCreateViewHolder inflates the
 * matching layout into one of the nested holders, and onBindViewHolder fills it from adapter state
 * such as connectedDurationMs and appName. The attached RecyclerView is kept between
 * onAttachedToRecyclerView and onDetachedFromRecyclerView, and only a connection header created
 * inside that window gets its scroll controller. Ad and trial rows can be dropped later through
 * removeAdItems and removeTrialItems.
 */
package mobi.evnetor.gamingvpn.ui.main.afterboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.text.EmojiCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvano.core.BGNBaseActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.views.RoundedCardView;
import mobi.evnetor.gamingvpn.ui.views.ShimmerImageView;
import mobi.evnetor.gamingvpn.ui.views.TintableHorizontalProgressView;
import mobi.evnetor.gamingvpn.utils.ProtectionScore;
import mobi.evnetor.gamingvpn.utils.TypefaceSpan;
import styledtoast.ToastBuilder;

import unnamed.AdMobHelper;
import unnamed.AdUnitConfig;
import unnamed.AppLoader;
import unnamed.AppNavigationUtils;
import unnamed.ArgumentThrower;
import unnamed.CallbackAdapter2;
import unnamed.CrossPromClickListener;
import unnamed.ClickHandler;
import unnamed.ConnectionClickListener;
import unnamed.FeatureFlags;
import unnamed.HeaderController;
import unnamed.ItemModel;
import unnamed.NetworkUtils;
import unnamed.ProgressUpdateListener;
import unnamed.RatingChangeHandler;
import unnamed.RootPostRunnable;
import unnamed.SharedPrefsProvider;
import unnamed.StringUtils;
import unnamed.TextUtil;
import unnamed.ToastHelper;
import unnamed.TrialClickListener;
import unnamed.ViewUtils;

/**
 * Holds one mutable row list that the binds and the removal methods index by adapter position, so
 * every change to items must be followed by a notify call to keep positions in step.
 */
public final class AfterBoostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types of the adapter items
    private static final int TYPE_PLAYED_APP_HEADER = 1;
    /**
     * These values double as ItemModel.viewType and as RecyclerView view types. onCreateViewHolder
     * and onBindViewHolder both switch on them, so a new type needs a case in each.
     */
    private static final int TYPE_CONNECTION_HEADER = 2;
    private static final int TYPE_CONNECTED_HEADER = 3;
    private static final int TYPE_RATING = 4;
    private static final int TYPE_AD = 5;
    private static final int TYPE_TRIAL = 6;
    private static final int TYPE_PROGRESS = 7;
    private static final int TYPE_CROSS_PROM = 8;
    private static final int TYPE_WARNING = 9;

    public final Context context;
    public final ConnectionState connectionState;
    public final String appName;
    public final String iconUrl;
    public final String packageName;
    public final FragmentManager fragmentManager;
    /**
     * Raw list whose entries are all cast to ItemModel by getItemViewType and the binds; an entry
     * of any other type fails at that cast.
     */
    public final ArrayList items;
    /**
     * Set to true by the constructor and passed to ProtectionScore each time the progress row is
     * bound.
     */
    public final boolean compactMode;

    /**
     * Counter from the hosting BGNBaseActivity, or 0 for any other context. It is handed to
     * ViewUtils and HeaderController when the connection header is created.
     */
    public final int activityId;
    /**
     * True when the constructor was not asked for the disconnected layout.
     */
    public final boolean isAfterBoost;

    /**
     * Session length in milliseconds, read by all three header binds. Under 60000 picks the
     * seconds text, otherwise whole minutes with the remainder dropped. A value of 0 in the
     * connection header picks the failed-to-connect text instead.
     */
    public Long connectedDurationMs = 0L;

    /**
     * The constructor sets these per layout: the disconnected layout gets the BC values and the
     * other layout the AB values.
     */
    public String variantCode = "";
    public String cardTag = "";

    public String redirectAction = "";

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    public RecyclerView recyclerView;
    public View rootView;
    public ActionListener listener;

    /**
     * Becomes true once the adapter is detached from its RecyclerView; nothing in this class
     * resets it.
     */
    public boolean detached = false;

    /**
     * Key into AdMobHelper.mrecAds for the ad row. It is set to MREC in the constructor before any
     * ad item is added, and every AdHolder receives it.
     */
    public AdUnitConfig adSize = null;


    /**
     * Selects which icon, label and location text the connection header shows.
     */
    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    public interface ActionListener {
        void onAction();
    }


    /**
     * Builds the whole row list in display order; afterwards only ad and trial rows are ever taken
     * out. Example: disconnected, no rating saved, ads and trial enabled, no promoted app
     * installed gives connection header, warning, rating, ad, trial, progress, then five promotion
     * rows, nine in all.
     */
    public AfterBoostAdapter(Context context, ConnectionState connectionState, String appName, String icon, String packageName, FragmentManager fragmentManager, boolean disconnected) {
        activityId = context instanceof BGNBaseActivity ? ((BGNBaseActivity) context).counter : 0;
        this.context = context;
        this.connectionState = connectionState;
        this.appName = appName;
        this.iconUrl = icon;
        this.packageName = packageName;
        this.fragmentManager = fragmentManager;

        // True when no package is known. In the connected layout this swaps the played-app header,
        // which looks up a name and icon by package, for the plain connected header.
        boolean warning = TextUtils.isEmpty(packageName);
        isAfterBoost = !disconnected;
        items = new ArrayList<>();

        if (disconnected) {
            items.add(new ItemModel(TYPE_CONNECTION_HEADER));
            items.add(new ItemModel(TYPE_WARNING));
            variantCode = "BC";
            cardTag = "boost-complete-crossprom-card";
            redirectAction = "redirectBoostComplete";
        } else {
            if (!warning) {
                items.add(new ItemModel(TYPE_PLAYED_APP_HEADER));
            } else {
                items.add(new ItemModel(TYPE_CONNECTED_HEADER));
            }
            variantCode = "AB";
            cardTag = "after-boost-crossprom-card";
            redirectAction = "redirectAfterBoost";
        }

        // The rating card stays until the is_rated preference is true; a missing preference counts
        // as not rated.
        if (!SharedPrefsProvider.getInstance(context).preferences.getBoolean("is_rated", false))
            items.add(new ItemModel(TYPE_RATING));

        adSize = AdUnitConfig.MREC;

        if (!FeatureFlags.adsDisabled) {
            items.add(new ItemModel(TYPE_AD));
        }

        if (!FeatureFlags.trialDisabled) {
            items.add(new ItemModel(TYPE_TRIAL));
        }

        App app = (App) context.getApplicationContext();
        compactMode = true;

        // The score is computed once here and stored as percentValue. With basePercent 0 the bar
        // starts empty when first bound.
        int progress = ProtectionScore.computeScoreAlt(true, context);
        ItemModel progressItem = new ItemModel(TYPE_PROGRESS);
        progressItem.basePercent = 0;
        progressItem.percentValue = progress;
        items.add(progressItem);

        // Add Vault model if NOT installed
        if (!AppNavigationUtils.isAppInstalled(context, "photo.vault.hide.safe.secret.gallery")) {
            // Each promotion row here and below is added only while its package is not installed,
            // so between zero and five of them appear. Each one takes title, subtitle,
            // description, button text, color, icon, package and a trailing integer.
            ItemModel item = new ItemModel(
                    "Photo Vault",
                    "Hide Your Photos & Videos",
                    "Hide your personal photos and videos from prying eyes.",
                    "Get Photo Vault",
                    R.color.photo_vault_background,
                    R.drawable.ic_photo_vault_icon,
                    "photo.vault.hide.safe.secret.gallery",
                    25
            );
            items.add(item);
        }

        // Add HyperVPN model if NOT installed
        if (!AppNavigationUtils.isAppInstalled(context, "com.syvano.hypervpn")) {
            ItemModel item = new ItemModel(
                    "Guardilla VPN",
                    "Secure Your Connection",
                    "Secure your connection with Guardilla VPN.",
                    "Get Guardilla VPN",
                    R.color.vpn_background,
                    R.drawable.cyber_guard_vpn_new_icon,
                    "com.syvano.hypervpn",
                    20
            );
            items.add(item);
        }

        // Add NetOptimizer model if NOT installed
        if (!AppNavigationUtils.isAppInstalled(context, "com.example.netoptimizer")) {
            ItemModel item = new ItemModel(
                    "Net Optimizer",
                    "Optimize Your Connection",
                    "Optimize your DNS connection to improve your internet experience.",
                    "Get Net Optimizer",
                    R.color.net_booster_background,
                    R.drawable.net_optimizer_new_icon,
                    "com.example.netoptimizer",
                    15
            );
            items.add(item);
        }

        // Add DNS Changer model if NOT installed
        if (!AppNavigationUtils.isAppInstalled(context, "com.example.dnschanger")) {
            ItemModel item = new ItemModel(
                    "DNS Changer",
                    "Tune Your Connection",
                    "You can improve your internet connection by speed testing and changing your DNS.",
                    "Get DNS Changer",
                    R.color.dns_changer_background,
                    R.drawable.dns_changer_icon,
                    "com.example.dnschanger",
                    15
            );
            items.add(item);
        }

        // Add AppLocker model if NOT installed
        if (!AppNavigationUtils.isAppInstalled(context, "com.martianmode.applock")) {
            ItemModel item = new ItemModel(
                    "AppLocker",
                    "Put A Password To Apps",
                    "App that contain sensitive data can be secured with a lock to improve your privacy.",
                    "Get AppLocker",
                    R.color.app_locker_background,
                    R.drawable.applocker_new_icon,
                    "com.martianmode.applock",
                    25
            );
            items.add(item);
        }

    }

    /**
     * Maps each of the five promoted package names that the constructor checks to its own
     * underscore-prefixed suffix; any other name gives an empty string. A null name throws, since
     * a switch on a String dereferences it.
     */
    public static String getSuffixForPackage(String packageName) {
        switch (packageName) {
            case "com.example.dnschanger":
                return "_DCC";
            case "photo.vault.hide.safe.secret.gallery":
                return "_PVC";
            case "com.syvano.hypervpn":
                return "_CGC";
            case "com.martianmode.applock":
                return "_ALC";
            case "com.example.netoptimizer":
                return "_NOC";
            default:
                return "";
        }
    }

    /**
     * Shows a styled toast with the given drawable resource and text. The text first goes through
     * EmojiCompat. If that throws, for example before EmojiCompat is initialised, the raw text is
     * used instead. If processing returns null, no toast is shown at all.
     */
    public final void showToast(int icon, String text) {
        CharSequence safeText;
        try {
            EmojiCompat emojiCompat = EmojiCompat.get();
            // A null text is processed over a zero-length range.
            int len = text == null ? 0 : text.length();
            safeText = emojiCompat.process(text, 0, len);
            if (safeText == null) return;
        } catch (Exception ignored) {
            safeText = text;
        }

        Context appContext = context;
        // Any failure loading the icon, building the toast or showing it is swallowed, so a caller
        // never sees an exception from here.
        try {

            Drawable iconResource = appContext.getDrawable(icon);

            ToastHelper.showToastSafely(
                    appContext,
                    ToastBuilder.create(
                            appContext,
                            safeText.toString(),
                            iconResource,
                            appContext.getColor(R.color.colorPrimary),
                            appContext.getColor(R.color.white),
                            3500, true, true
                    )
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes every ad row in one pass. After a removal the index steps back, so the element
     * shifted into slot i is checked too; without that, the second of two adjacent ad rows would
     * be skipped. The list is redrawn only if something was removed.
     */
    public final void removeAdItems() {
        boolean anyRemoved = false;

        for (int i = 0; i < items.size(); i++) {
            if (((ItemModel) items.get(i)).viewType == TYPE_AD) {
                items.remove(i);
                i--;
                anyRemoved = true;
            }
        }

        if (anyRemoved) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same backward-stepping pass as removeAdItems, applied to trial rows. It calls
     * notifyDataSetChanged only when at least one row went.
     */
    public final void removeTrialItems() {
        boolean anyRemoved = false;

        for (int i = 0; i < items.size(); i++) {
            if (((ItemModel) items.get(i)).viewType == TYPE_TRIAL) {
                items.remove(i);
                i--;
                anyRemoved = true;
            }
        }

        if (anyRemoved) {
            notifyDataSetChanged();
        }
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Reads the type stored on the row itself; position must lie within items.
        return ((ItemModel) items.get(position)).viewType;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every branch inflates without attaching to parent, because RecyclerView adds the item
        // view itself.
        switch (viewType) {
            case TYPE_AD:
                return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_after_boost_ad_holder, parent, false), adSize);
            case TYPE_PLAYED_APP_HEADER:
                return new PlayedAppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boost_complete_header, parent, false));
            case TYPE_CONNECTION_HEADER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_after_boost_header, parent, false);
                // Shifts the header down by the status bar height tracked for this activity.
                ViewUtils.setStatusBarOffset(activityId, view);

                // The scroll-driven controller is wired only when the adapter is already attached.
                // A header created before attachment shows static content and gets no pre-draw
                // callback.
                if (recyclerView != null && view != null) {
                    HeaderController headerController = new HeaderController(view, activityId, this, recyclerView);
                    ViewUtils.addPreDrawCallback(recyclerView, new CallbackAdapter2(headerController));
                }
                return new ConnectionHolder(view);
            }
            case TYPE_CONNECTED_HEADER:
                return new ConnectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boost_complete_without_game_header, parent, false));
            case TYPE_RATING:
                return new RatingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rating_card, parent, false));
            case TYPE_CROSS_PROM:
                return new CrossPromHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_after_boost_cross_prom, parent, false));
            case TYPE_PROGRESS:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cross_prom_progress, parent, false));
            case TYPE_TRIAL:
                return new TrialHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trial_card, parent, false));
            case TYPE_WARNING:
                return new WarningHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_after_boost_warning_button, parent, false));
            default:
                // Unknown types go to ArgumentThrower; the null return is reached only if that
                // call comes back.
                ArgumentThrower.throwException(StringUtils.formatWithType(viewType, "Unknown view type: "));
                return null;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Kept so that a connection header created later can register on this RecyclerView's
        // pre-draw pass.
        this.recyclerView = recyclerView;

        rootView = recyclerView.getRootView();
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Cleared first, so that no header created afterwards registers against a RecyclerView
        // this adapter has left.
        this.recyclerView = null;

        if (rootView != null) {
            // Cleanup runs as a task posted to the root view rather than inline. A null root,
            // meaning the adapter was never attached, skips that task but still marks the adapter
            // detached.
            rootView.post(new RootPostRunnable(this, 0));
        }
        detached = true;

    }

    /**
     * Views of the connection header: state icon, state label, location text and a close button
     * whose click is set on every bind.
     */
    public static final class ConnectionHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView locationText;
        public final AppCompatTextView connectionStateText;
        public final AppCompatImageView closeImage;
        public final AppCompatImageView connectionIcon;

        public ConnectionHolder(@NonNull View itemView) {
            super(itemView);
            connectionIcon = itemView.findViewById(R.id.connectionIconImageView);
            closeImage = itemView.findViewById(R.id.closeImageView);
            connectionStateText = itemView.findViewById(R.id.connectionStateTextView);
            locationText = itemView.findViewById(R.id.locationTextView);
        }
    }

    /**
     * Header for a known played app, with its icon, a country icon, its stored name and the
     * session time text.
     */
    public static final class PlayedAppHolder extends RecyclerView.ViewHolder {

        public final CircleImageView appIcon;
        public final AppCompatImageView countryIcon;
        public final AppCompatTextView appNameText;
        public final AppCompatTextView playedTimeText;

        public PlayedAppHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appIconImageView);
            countryIcon = itemView.findViewById(R.id.countryIconImageView);
            appNameText = itemView.findViewById(R.id.appNameTextView);
            playedTimeText = itemView.findViewById(R.id.playedTimeTextView);
        }
    }

    /**
     * Header used when no package is known; it carries only the connected-for text.
     */
    public static final class ConnectedHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView connectedText;

        public ConnectedHolder(@NonNull View itemView) {
            super(itemView);
            connectedText = itemView.findViewById(R.id.connectedTextView);
        }
    }

    /**
     * Holds the rating bar, whose change listener is replaced on every bind.
     */
    public static final class RatingHolder extends RecyclerView.ViewHolder {
        public final MaterialRatingBar ratingBar;

        public RatingHolder(@NonNull View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }

    /**
     * Promotion row views: icon, title, description, button with its label, and a percentage badge
     * with a shimmer overlay.
     */
    public static final class CrossPromHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView itemIcon;
        public final AppCompatTextView itemTitleText;
        public final AppCompatTextView itemDescriptionText;
        public final AppCompatTextView itemActionText;
        public final AppCompatTextView itemPercentageText;
        public final RoundedCardView itemActionButton;
        public final FrameLayout itemPercentageContainer;
        public final ShimmerImageView itemPercentageShimmer;

        public CrossPromHolder(@NonNull View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.leftScreenItemImageView);
            itemTitleText = itemView.findViewById(R.id.leftScreenItemTitleTextView);
            itemDescriptionText = itemView.findViewById(R.id.leftScreenItemDescriptionTextView);
            itemActionText = itemView.findViewById(R.id.leftScreenActionTextView);
            itemPercentageText = itemView.findViewById(R.id.leftScreenPercentageTextView);
            itemActionButton = itemView.findViewById(R.id.leftScreenActionButton);
            itemPercentageContainer = itemView.findViewById(R.id.leftScreenPercentageViewContainer);
            itemPercentageShimmer = itemView.findViewById(R.id.leftScreenItemPercentageShimmerView);
        }
    }

    public static final class ProgressHolder extends RecyclerView.ViewHolder {
        public final TintableHorizontalProgressView progressView;
        public final TextView progressPercentageText;
        public final TextView suggestionsCountText;
        /**
         * Remembers the listener this holder added to the bar's animator, so that the next bind
         * can remove it before adding a new one.
         */
        private ProgressUpdateListener updateListener;

        public ProgressHolder(@NonNull View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.progressView);
            progressPercentageText = itemView.findViewById(R.id.suggestionsPercentageTextView);
            suggestionsCountText = itemView.findViewById(R.id.suggestionsCountTextView);
        }
    }

    public static final class TrialHolder extends RecyclerView.ViewHolder {
        public final View trialCard;

        public TrialHolder(@NonNull View itemView) {
            super(itemView);
            trialCard = itemView.findViewById(R.id.gamingTrialCard);
        }
    }

    public static final class WarningHolder extends RecyclerView.ViewHolder {
        public final AppCompatButton warningButton;

        public WarningHolder(@NonNull View itemView) {
            super(itemView);
            warningButton = itemView.findViewById(R.id.warningButton);
        }
    }

    /**
     * Ad row. placeAd runs once at creation with the adapter's adSize, and may run again from a
     * bind.
     */
    public static final class AdHolder extends RecyclerView.ViewHolder {
        public final ViewGroup adContainer;

        public AdHolder(@NonNull View itemView, AdUnitConfig adSize) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adContainer);
            placeAd(adSize);
        }

        /**
         * Also called on a rebind, so an MREC that loads after the cell was made still gets placed.
         */
        public void placeAd(AdUnitConfig adSize) {
            if (adSize != null) {
                // remove takes the loaded view out of the shared map. Only one holder can receive
                // a given ad view, and later holders find nothing there and hide.
                AdView adViewAfter = (AdView) AdMobHelper.mrecAds.remove(adSize);

                if (adViewAfter != null) {
                    // A View can have only one parent, so the ad is detached from any earlier
                    // container before it is added here.
                    if (adViewAfter.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adViewAfter.getParent()).removeView(adViewAfter);
                    }
                    adContainer.addView(adViewAfter, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    // With no loaded ad the row is hidden rather than left as an empty box. A null
                    // adSize leaves visibility as it is.
                    itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String packageName2 = packageName;
        switch (holder.getItemViewType()) {
            case TYPE_AD: {
                // adsLoadedListener rebinds every item once the MREC is loaded; an empty ad cell takes it then.
                AdHolder adHolder = (AdHolder) holder;
                // Only an empty container asks the map again, so a holder already showing an ad
                // keeps it and does not take a second one.
                if (adHolder.adContainer.getChildCount() == 0) adHolder.placeAd(adSize);
                break;
            }
            case TYPE_PLAYED_APP_HEADER: {
                final PlayedAppHolder viewHolder = ((PlayedAppHolder) holder);

                // The country icon is loaded from iconUrl only in this branch and only while online;
                // otherwise it keeps what the layout provides.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Glide.with(context).load(iconUrl).into(viewHolder.countryIcon);
                }
                String storedAppName = "";
                // Any exception from the database lookup leaves the name empty instead of failing
                // the bind.
                try {
                    storedAppName = AppDatabase.getInstance(context).getDao().findByPackageName(packageName2).appName;
                } catch (Exception ignored) {
                }
                viewHolder.appNameText.setText(storedAppName);
                viewHolder.appIcon.setImageBitmap(AppLoader.loadIcon(context, packageName2));
                // Example: 45000 ms gives 0 minutes, so the seconds text shows 45. 150000 ms gives
                // 2 minutes, and the extra 30 seconds are dropped.
                long duration = connectedDurationMs / (60000L);
                if (duration < 1L) {
                    viewHolder.playedTimeText.setText(context.getResources().getString(R.string.after_boost_disconnected_seconds_text, String.valueOf(connectedDurationMs / 1000), appName));
                } else {
                    viewHolder.playedTimeText.setText(context.getResources().getString(R.string.after_boost_disconnected_minutes_text, String.valueOf(connectedDurationMs / 60000), appName));
                }

            }
            break;

            case TYPE_CONNECTION_HEADER: {
                final ConnectionHolder viewHolder = ((ConnectionHolder) holder);
                final AppCompatTextView locationText = viewHolder.locationText;
                final AppCompatTextView connectionStateText = viewHolder.connectionStateText;
                final String text;
                String text1;

                // Bold font applied below only to the app name inside the location text.
                Typeface quickSandBold = ResourcesCompat.getFont(context, R.font.quicksand_bold);

                if (connectionState == ConnectionState.CONNECTED) {
                    viewHolder.connectionIcon.setImageResource(R.drawable.connected_chain_icon);
                    connectionStateText.setText(R.string.after_boost_connected);
                    text = context.getString(R.string.after_boost_connected_text, appName);

                    // The app name is located inside the formatted string, so only that substring
                    // is enlarged and set in bold.
                    int startIndex = text.indexOf(appName);
                    int endIndex = startIndex + appName.length();
                    SpannableString boldSpannable = new SpannableString(text);
                    boldSpannable.setSpan(new RelativeSizeSpan(1.1428572f), startIndex, endIndex, 0); // set size
                    boldSpannable.setSpan(
                            new TypefaceSpan(quickSandBold),
                            startIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    );
                    locationText.setText(boldSpannable);
                } else {
                    viewHolder.connectionIcon.setImageResource(R.drawable.disconnected_chain_icon);
                    connectionStateText.setText(R.string.after_boost_disconnected);
                    long duration = connectedDurationMs / 60000L;

                    // Zero is tested before the minute split, so a session that never connected
                    // shows the failed-to-connect text rather than 0 seconds.
                    if (connectedDurationMs == 0) {
                        text1 = context.getResources().getString(R.string.failed_to_connect_to_server, appName);
                    } else if (duration < 1L) {
                        text1 = context.getResources().getString(R.string.after_boost_disconnected_seconds_text, String.valueOf(connectedDurationMs / 1000), appName);
                    } else {
                        text1 = context.getResources().getString(R.string.after_boost_disconnected_minutes_text, String.valueOf(connectedDurationMs / 60000), appName);
                    }

                    int startIndex = text1.indexOf(appName);
                    int endIndex = startIndex + appName.length();
                    SpannableString boldSpannable1 = new SpannableString(text1);
                    boldSpannable1.setSpan(new RelativeSizeSpan(1.1428572f), startIndex, endIndex, 0);
                    boldSpannable1.setSpan(
                            new TypefaceSpan(quickSandBold),
                            startIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    );

                    locationText.setText(boldSpannable1);
                }

                // The close click goes to a ConnectionClickListener built with this adapter; it is
                // reassigned on each bind.
                viewHolder.closeImage.setOnClickListener(new ConnectionClickListener(this));
            }
            break;

            case TYPE_CONNECTED_HEADER: {
                // Same seconds and minutes split as the other headers, but the number goes to the
                // format as a long rather than a string.
                long connectedTime = connectedDurationMs / 60000L;
                String text;
                if (connectedTime < 1L) {
                    text = context.getResources().getString(R.string.connected_for_seconds, appName, connectedDurationMs / 1000L);
                } else {
                    text = context.getResources().getString(R.string.connected_for_minutes, appName, connectedDurationMs / 60000L);
                }
                ((ConnectedHolder) holder).connectedText.setText(text);
            }
            break;
            case TYPE_RATING: {
                RatingHolder ratingHolder = ((RatingHolder) holder);

                // A fresh handler is set on each bind, so a recycled rating bar reports to the
                // holder it currently belongs to.
                ratingHolder.ratingBar.setOnRatingChangeListener(new RatingChangeHandler(this, ratingHolder));
            }
            break;

            case TYPE_PROGRESS: {
                ProgressHolder progressHolder = (ProgressHolder) holder;

                TextView suggestionsCountText = progressHolder.suggestionsCountText;
                TextView percentageText = progressHolder.progressPercentageText;
                TintableHorizontalProgressView progressView = progressHolder.progressView;

                boolean compact = compactMode;

                // Recomputed on each bind, so the percentage label reflects the current score
                // while the bar animates to the percentValue stored at construction.
                int progress = ProtectionScore.computeScoreAlt(compact, context);

                String formattedScore = progress + "%";

                // Removing the previous listener first stops a rebound holder from stacking
                // several listeners on the same animator.
                if (progressHolder.updateListener != null) {
                    progressView.progressAnimator.removeUpdateListener(progressHolder.updateListener);
                }
                ProgressUpdateListener listener = new ProgressUpdateListener(holder);
                progressHolder.updateListener = listener;

                progressView.progressAnimator.addUpdateListener(listener);

                int basePercent = ((ItemModel) items.get(position)).basePercent;
                // basePercent is 0 from the constructor, so the bar is placed at 0 before it
                // animates.
                progressView.setProgressOnly(basePercent / 100);

                float percentValue = ((ItemModel) items.get(position)).percentValue;

                // If animateTo does not start an animation, the target is set directly so the bar
                // still shows the score; a percentValue of 60 becomes 0.6.
                if (!progressView.animateTo(percentValue / 100f)) {
                    progressView.setProgress(percentValue / 100f);
                }

                int uninstalledCount = ProtectionScore.countMissingApps(compact, context);

                // With no missing apps only the all-fine text is set. The count and percentage
                // texts are written only in the other branch.
                if (uninstalledCount == 0) {
                    suggestionsCountText.setText(context.getString(R.string.everything_is_fine));
                } else {
                    int count = ProtectionScore.countMissingApps(compact, context);

                    SharedPrefsProvider prefs = SharedPrefsProvider.getInstance(context);
                    boolean isPro = prefs.isPro();

                    // A free user sees one fewer than the counted missing apps. For example, 3
                    // missing shows 2 for a free user and 3 for a pro user.
                    if (!isPro) {
                        count -= 1;
                    }

                    String text = context.getString(R.string.new_suggestions_formatted, count);

                    suggestionsCountText.setText(text);
                    percentageText.setText(formattedScore);
                }

            }

            break;

            case TYPE_CROSS_PROM: {
                CrossPromHolder crossPromHolder = (CrossPromHolder) holder;
                RoundedCardView actionButton = crossPromHolder.itemActionButton;
                TextView titleText = crossPromHolder.itemTitleText;
                // TextUtil.appendWithSuffix gets a builder seeded with "+", the row's percentValue
                // and a "%" suffix to form the badge label.
                StringBuilder percentageBuilder = new StringBuilder("+");

                String suffix = "%";

                String percentageString = TextUtil.appendWithSuffix(((ItemModel) items.get(position)).percentValue, suffix, percentageBuilder);

                Resources resources = context.getResources();

                int colorRes = ((ItemModel) items.get(position)).colorRes;

                // One color resource tints the button background, the title text and the
                // percentage badge.
                int textColor = resources.getColor(colorRes);

                crossPromHolder.itemIcon.setImageResource(((ItemModel) items.get(position)).iconRes);
                titleText.setText(((ItemModel) items.get(position)).title);
                crossPromHolder.itemDescriptionText.setText(((ItemModel) items.get(position)).description);
                crossPromHolder.itemActionText.setText(((ItemModel) items.get(position)).actionText);
                crossPromHolder.itemPercentageText.setText(percentageString);
                actionButton.setCardBackgroundColor(textColor);
                titleText.setTextColor(textColor);
                Drawable percentageBase = context.getDrawable(R.drawable.left_screen_new_percentage_background);
                // mutate gives this row its own drawable state, so recoloring the badge does not
                // change the shared drawable that other rows load from the same resource.
                GradientDrawable percentageDrawable = percentageBase == null ? null : (GradientDrawable) percentageBase.mutate();
                if (percentageDrawable != null) {
                    percentageDrawable.setColor(context.getColor(((ItemModel) items.get(position)).colorRes));
                }
                crossPromHolder.itemPercentageContainer.setBackground(percentageDrawable);
                // The shimmer is restarted on each bind with the argument false.
                crossPromHolder.itemPercentageShimmer.startShimmer(false);
                // The click listener receives this adapter and the position at bind time.
                actionButton.setOnClickListener(new CrossPromClickListener(this, position));


            }
            break;

            case TYPE_WARNING:
                ((WarningHolder) holder).warningButton.setOnClickListener(new ClickHandler(this, 0));
                break;
            case TYPE_TRIAL:
                ((TrialHolder) holder).trialCard.setOnClickListener(new TrialClickListener(this, 0));
                break;
            default:
                break;
        }
    }
}
