/*
 * Sets up the about screen. It binds click listeners to the privacy policy, terms, licenses, OK
 * button and root view, and shows the installed version name. Only when the host activity is a
 * BGNBaseActivity does it also attach a callback and a click listener to the app icon image.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvano.core.BGNBaseActivity;

import mobi.evnetor.gamingvpn.R;

public class AboutFragment extends BaseFragment2 {
    public static final int defaultState = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.about_layout;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView textView = view.findViewById(R.id.about_privacy_policy);
        TextView textView2 = view.findViewById(R.id.about_opensource_licenses);
        TextView textView3 = view.findViewById(R.id.about_version_tw);
        Button textView4 = view.findViewById(R.id.ok);
        textView.setOnClickListener(new PolicyClickListener(this, 0));
        view.findViewById(R.id.about_term_of_use).setOnClickListener(new TermsClickListener(this));
        view.findViewById(R.id.root_view).setOnClickListener(new RootClickListener(this));
        if (getActivity() instanceof BGNBaseActivity) {
            BGNBaseActivity bGNBaseActivity = (BGNBaseActivity) getActivity();
            View findViewById = view.findViewById(R.id.appIconImageView);
            // The icon click counter restarts at zero each time this view is created, before the
            // icon callback and listener are attached.
            DebugSettings.iconClickCount = 0;
            bGNBaseActivity.C(new AppIconCallback(findViewById));
            findViewById.setOnClickListener(new AppIconClickListener(bGNBaseActivity));
        }
        textView2.setOnClickListener(new LicensesClickListener(this));
        textView4.setOnClickListener(new OkClickListener(this));
        // The version name is read from the package manager entry for this app's own package. If
        // that lookup throws NameNotFoundException, the trace is printed and the text stays as the
        // layout defines it.
        try {
            textView3.setText(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
