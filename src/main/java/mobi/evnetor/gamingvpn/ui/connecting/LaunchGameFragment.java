/*
 * Shows the screen after a VPN connection for one game: the game's icon and name on a launch
 * button, the connected server's name and flag, and an MREC ad slot. It needs two arguments, a
 * package name and a parcelable server; if either is missing, the fragment removes itself. Ads
 * follow a chain: onViewCreated registers adListener with the app's remote config, onReady either
 * loads an MREC or goes straight to showAdInContainer, and adCallback calls it again once loading
 * finishes. onResume retries the attach. onDestroyView unregisters the listener and destroys any
 * attached AdView.
 */
package mobi.evnetor.gamingvpn.ui.connecting;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.syvano.analytics.Analytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Preconditions;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import app.recycler.util.ValueHolder;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseFragment;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.App;

import org.jetbrains.annotations.NotNull;

import unnamed.AdMobHelper;
import unnamed.AdUnitConfig;
import unnamed.AppEntry;
import unnamed.AppLoader;
import unnamed.LaunchGameClickListener;
import unnamed.LaunchGameCloseListener;
import unnamed.RemoteConfigListener;
import unnamed.RemoteConfigManager;

public class LaunchGameFragment extends BaseFragment {

    /**
     * Read from the "packageName" argument. If it is empty or null after reading, the fragment
     * removes itself in onViewCreated.
     */
    public String packageName = "";

    /**
     * Parsed from the "remoteServerData" argument. If it stays null, the fragment also removes
     * itself.
     */
    public RemoteServer remoteServer = null;

    /**
     * Set in onViewCreated and nulled in onDestroyView, so showAdInContainer does nothing outside
     * the view's lifetime.
     */
    public FrameLayout adContainer;

    /**
     * Becomes true after one ad view is added. Without it, repeated onResume or onReady calls
     * would each take another ad from the shared map. It is reset in onDestroyView so a recreated
     * view can attach again.
     */
    public boolean adAttached = false;

    public final AdMobHelper.MrecLoadCallback adCallback = new AdMobHelper.MrecLoadCallback() {
        @Override
        public final void onLoaded() {
            showAdInContainer();
        }
    };

    public final RemoteConfigListener adListener = new RemoteConfigListener() {
        @Override
        public final void onReady() {
            // Guard against running after the fragment is detached, because requireContext would
            // throw.
            if (!isAdded()) return;

            AdUnitConfig config = AdUnitConfig.MREC;
            // No new load starts if an ad is already cached or a load for this unit is running. If
            // a load is only running, remove finds nothing and the container stays empty for now.
            if (AdMobHelper.mrecAds.containsKey(config) || Boolean.TRUE.equals(AdMobHelper.loadingMrecs.get(config))) {
                showAdInContainer();
            } else {
                AdMobHelper.loadMrec(requireContext(), config, adCallback);
            }
        }

        // A config failure leaves the slot empty.
        @Override public final void onFailed() {}
    };

    public final void showAdInContainer() {
        if (!isAdded() || adAttached || adContainer == null) return;

        AdUnitConfig config = AdUnitConfig.MREC;
        // Removing the ad from the shared map gives this fragment sole ownership, so no other
        // screen can attach the same view.
        AdView adView = (AdView) AdMobHelper.mrecAds.remove(config);

        if (adView != null) {
            // An Android View can have only one parent, and addView throws if the child is still
            // attached elsewhere.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adAttached = true;

            adContainer.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_launch, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Finds the App from the base activity first, then from the plain activity's Application
        // if it is an App, and otherwise uses null.
        App app = (App) (getBaseActivity() == null
                            ? (getActivity() != null && App.class.isInstance(getActivity().getApplication()) ? getActivity().getApplication() : null)
                            : getBaseActivity().getAppInstance());

        ValueHolder holder;
        if (app != null) {
            holder = new ValueHolder<>(app.remoteConfig);
        } else {
            holder = new ValueHolder<>();
        }
        // The holder is empty when no App was found, and in that case listener removal is skipped.
        Object remoteConfig = holder.getValue();
        if (remoteConfig != null) {
            ((RemoteConfigManager) remoteConfig).removeListener(adListener);
        }

        if (adContainer != null) {
            // Each AdView is destroyed before removeAllViews. It was taken out of the shared map,
            // so nothing else will release it.
            for (int i = 0; i < adContainer.getChildCount(); i++) {
                View child = adContainer.getChildAt(i);
                if (child instanceof AdView) ((AdView) child).destroy();
            }
            adContainer.removeAllViews();
            adContainer = null;
        }
        adAttached = false;

        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.newEventBuilder(requireContext(), "InAppConnect_after_connect_view").log();
        // Attaches an ad that reached the map since the last attempt, for example one whose load
        // ran while the fragment was paused.
        showAdInContainer();
    }

    @Override
    public final void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getString can return null for a missing key, and TextUtils.isEmpty below treats null as
        // empty.
        if (getArguments() != null)
            packageName = getArguments().getString("packageName");

        // Null arguments or a parcel failure land in the catch and leave remoteServer null.
        try {
            remoteServer = getArguments().getParcelable("remoteServerData");
        } catch (Exception ex) {
            // Missing or unreadable server argument; handled below
        }

        // Without both values nothing can be shown, so the fragment removes itself and returns
        // before any view is touched or any listener is registered.
        if (remoteServer == null || TextUtils.isEmpty(packageName)) {
            try {
                FragmentManager fragmentManager = getParentFragmentManager();
                fragmentManager.beginTransaction().remove(this).commit();
            } catch (Exception exception) {
                // Ignore failures while removing the fragment
            }
            return;
        }

        adContainer = view.findViewById(R.id.adContainer);

        Bitmap iconBitmap = AppLoader.loadIcon(requireContext(), packageName);

        // The app's stored name is uppercased for the button label, for example "LAUNCH X" style
        // text built from R.string.launch_x_game.
        AppEntry appEntry = AppDatabase.getInstance(requireContext())
                .getDao().getAppEntry(packageName);

        CircleImageView gameIconImageView = view.findViewById(R.id.gameIconImageView);
        gameIconImageView.setImageBitmap(iconBitmap);

        AppCompatButton launchGameButton = view.findViewById(R.id.launchGameButton);
        launchGameButton.setText(getString(R.string.launch_x_game, appEntry.appName.toUpperCase()));
        launchGameButton.setOnClickListener(new LaunchGameClickListener(this, 1));

        AppCompatTextView titleTextView = view.findViewById(R.id.titleTextView);
        if (remoteServer != null)
            titleTextView.setText(getString(R.string.connected_to_x_server, remoteServer.getServerName()));

        view.findViewById(R.id.closeImageView).setOnClickListener(new LaunchGameCloseListener(this, 0));

        // Off the main thread the request is bound to the application, otherwise to this fragment
        RequestManagerRetriever requestManagerProvider = Glide.get(requireContext()).getRequestManagerRetriever();
        Preconditions.checkNotNull(getContext(), "You cannot start a load on a fragment before it is attached or after it is destroyed");
        RequestManager requestManager;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            requestManager = requestManagerProvider.get(getContext().getApplicationContext());
        } else {
            requestManager = requestManagerProvider.get(this);
        }
        // The flag image URL comes from the server model and loads into the country icon.
        requestManager.load(remoteServer.getFlagUrl())
                .into((ImageView) view.findViewById(R.id.countryIconImageView));

        // The cast to App assumes the application is App. The listener added here is the one
        // onDestroyView removes.
        Application application;
        if (getBaseActivity() == null) {
            application = requireActivity().getApplication();
        } else {
            application = getBaseActivity().getAppInstance();
            Objects.requireNonNull(application);
        }
        ((App) application).remoteConfig.addListener(adListener);
    }
}
