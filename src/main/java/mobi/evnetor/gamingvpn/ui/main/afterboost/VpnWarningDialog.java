/*
 * Shows a warning dialog whose button label and ad icon depend on whether one specific app package
 * is installed. Its close, download and got-it buttons each hand off to a separate listener object
 * built with this dialog. onViewCreated copies the argument bundle into the public fields, and
 * onDismiss later reads those fields to decide whether to push an AfterBoostFragment into the
 * activity's container. The fields therefore carry argument values only after the view exists; a
 * dismissal before that sees the defaults and opens nothing.
 */
package mobi.evnetor.gamingvpn.ui.main.afterboost;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.syvano.analytics.Analytics;
import com.syvano.core.BaseDialogFragment;

import mobi.evnetor.gamingvpn.R;

import unnamed.AppNavigationUtils;
import unnamed.IndexedClickListener;
import unnamed.ViewUtils;
import unnamed.WarningCloseClickListener;
import unnamed.WarningDialogClickListener;

public class VpnWarningDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public boolean showAfterBoostScreen = false;
    public String remoteServer = null;
    public String remoteFlagUrl = null;
    public AfterBoostAdapter.ConnectionState connectionType = null;

    @Override
    public final int getLayoutId(Context context) {
        return R.layout.layout_vpn_warning;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnimation) {
        // Fades in when the fragment enters and fades out when it leaves; the transit and
        // nextAnimation arguments are not used.
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in) : AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // showAfterBoostScreen, remoteServer and connectionType must all be set, and isAdded must
        // hold before getActivity is used; remoteFlagUrl may be null and is passed through
        // unchanged.
        if (showAfterBoostScreen && remoteServer != null && connectionType != null && isAdded()) {
            final String tag = AfterBoostFragment.class.getName();
            AfterBoostFragment afterBoostFragment = AfterBoostFragment.newInstance(connectionType, remoteServer, remoteFlagUrl);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager() != null ? getActivity().getSupportFragmentManager() : getChildFragmentManager();
            // addToBackStack(null) lets Back remove the after-boost screen, and
            // commitAllowingStateLoss lets the commit go through even when dismissal happens after
            // the activity has saved its state.
            fragmentManager.beginTransaction().add(R.id.container, afterBoostFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            ViewUtils.updateView(getActivity().findViewById(android.R.id.content), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.newEventBuilder(getActivity(), "Warning_view").log();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object showAfterBoost = getArguments() != null ? getArguments().get("showAfterBoostScreen") : null;
        // A missing flag or a missing bundle defaults to false; a stored value that is not a
        // Boolean would throw ClassCastException here.
        showAfterBoostScreen = showAfterBoost != null ? (Boolean) showAfterBoost : false;
        connectionType = (AfterBoostAdapter.ConnectionState) (getArguments() != null ? getArguments().get("connectionType") : null);
        remoteServer = (String) (getArguments() != null ? getArguments().get("remoteServer") : null);
        remoteFlagUrl = (String) (getArguments() != null ? getArguments().get("remoteFlagUrl") : null);
        view.findViewById(R.id.closeImageView).setOnClickListener(new WarningCloseClickListener(this));

        // Installed gives the "use" label with the ad icon gone; not installed gives the "get"
        // label with the icon visible.
        boolean isCyberGuardInstalled = AppNavigationUtils.isAppInstalled(getContext(), "com.syvano.hypervpn");
        if (isCyberGuardInstalled) {
            ((AppCompatTextView) view.findViewById(R.id.downloadButtonText)).setText(getString(R.string.use_cyberguard_vpn));
            view.findViewById(R.id.adIconImageView).setVisibility(View.GONE);
        } else {
            ((AppCompatTextView) view.findViewById(R.id.downloadButtonText)).setText(getString(R.string.get_cyberguard_vpn));
            view.findViewById(R.id.adIconImageView).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.downloadButton).setOnClickListener(new WarningDialogClickListener(this));

        view.findViewById(R.id.gotItButton).setOnClickListener(new IndexedClickListener(this, 1));
    }
}
