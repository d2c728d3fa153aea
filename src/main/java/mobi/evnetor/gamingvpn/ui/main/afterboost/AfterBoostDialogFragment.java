/*
 * Shows a warning dialog whose text and button row depend on whether another app, checked through
 * ProtectionScore, is installed, and logs an analytics event when it appears and for each button.
 * The onViewCreated method copies four arguments into fields, and onDismiss later reads them to
 * decide whether to open the after-boost screen. Every button ends by dismissing the dialog, so
 * every path leads to onDismiss.
 */
package mobi.evnetor.gamingvpn.ui.main.afterboost;

import app.recycler.util.ViewUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.syvano.analytics.AnalyticsHelper;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.AppHelper;
import mobi.evnetor.gamingvpn.utils.BaseDialogFragment;
import mobi.evnetor.gamingvpn.utils.ProtectionScore;

public class AfterBoostDialogFragment extends BaseDialogFragment {
    public static final String FRAGMENT_TAG = "mobi.evnetor.gamingvpn.ui.main.afterboost.b";
    /**
     * Filled from the arguments in onViewCreated and read in onDismiss; until then they keep these
     * defaults.
     */
    boolean showAfterBoostScreen = false;
    String remoteServer = null;
    String remoteFlagUrl = null;
    AfterBoostAdapter.ConnectionState connectionType = null;

    /**
     * Returns the argument under key, cast to the caller's type, or defaultValue when there are no
     * arguments or the key is missing or null. The cast is unchecked, so a stored value of another
     * type only fails where the result is used, such as the Boolean assignment in onViewCreated.
     */
    @SuppressWarnings("unchecked")
    private <T> T getArgument(String key, T defaultValue) {
        Bundle bundle = getArguments();
        if (bundle == null) return defaultValue;
        Object value = bundle.get(key);
        return value == null ? defaultValue : (T) value;
    }

    private void onCloseClicked(View view) {
        AnalyticsHelper.createEvent(getActivity(), "Warning_X_click").log();
        dismiss();
    }

    private void onUseClicked(View view) {
        // The event name matches the check onViewCreated uses to choose the text, so the logged
        // event fits what the user saw.
        if (ProtectionScore.isHyperVpnInstalled(getContext())) {
            AnalyticsHelper.createEvent(getActivity(), "Warning_use_click").log();
        } else {
            AnalyticsHelper.createEvent(getActivity(), "Warning_download_click").log();
        }
        // The store page is opened only while the fragment is attached, because it needs the
        // activity.
        if (this.isAdded()) {
            AppHelper.openStorePage("com.syvano.hypervpn", getActivity());
        }
        dismiss();
    }

    private void onGotItClicked(View view) {
        AnalyticsHelper.createEvent(requireContext(), "Warning_got_it_click").log();
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_warn_view;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Fade in on enter and fade out on exit; transit and nextAnim are ignored.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_fade_in);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_fade_out);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // All four conditions must hold. remoteFlagUrl may still be null and is passed on
        // unchanged. The isAdded check keeps getActivity usable below.
        if (showAfterBoostScreen && remoteServer != null && connectionType != null
                && isAdded()) {
            AfterBoostFragment fragment = AfterBoostFragment.newInstance(connectionType, remoteServer,
                    remoteFlagUrl);
            // The activity's manager is preferred so the new screen goes into main_content at
            // activity level. The child manager is used only when that manager is null.
            FragmentManager fragmentManager;
            if (getActivity().getSupportFragmentManager() != null) {
                fragmentManager = getActivity().getSupportFragmentManager();
            } else {
                fragmentManager = getChildFragmentManager();
            }
            if (fragment == null) return;

            fragmentManager.k()
                    .c(R.id.main_content, fragment, FRAGMENT_TAG)
                    .g(null)
                    .j();
            // Light status-bar mode is turned off on the activity's root content view once the new
            // screen is added.
            ViewUtils.setLightStatusBar(getActivity().findViewById(android.R.id.content), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the dialog logs the view again.
        AnalyticsHelper.createEvent(getActivity(), "Warning_view").log();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the dialog is dismissed before its view exists, these fields keep their defaults and
        // onDismiss opens nothing.
        showAfterBoostScreen = getArgument("showAfterBoostScreen", Boolean.FALSE);
        connectionType = getArgument("connectionType", null);
        remoteServer = getArgument("remoteServer", null);
        remoteFlagUrl = getArgument("remoteFlagUrl", null);

        view.findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        // When the app is installed, the alternate text is shown and installed_button_container is
        // hidden. Otherwise the standard text is shown with the container visible.
        if (ProtectionScore.isHyperVpnInstalled(getContext())) {
            ((AppCompatTextView) view.findViewById(R.id.info_view)).setText(getString(R.string.warn_after_boost_description_alt));
            view.findViewById(R.id.installed_button_container).setVisibility(View.GONE);
        } else {
            ((AppCompatTextView) view.findViewById(R.id.info_view)).setText(getString(R.string.warn_after_boost_description));
            view.findViewById(R.id.installed_button_container).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.use_button).setOnClickListener(this::onUseClicked);
        view.findViewById(R.id.got_it_button).setOnClickListener(this::onGotItClicked);
    }
}
