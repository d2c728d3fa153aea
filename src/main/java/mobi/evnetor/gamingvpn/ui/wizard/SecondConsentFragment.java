/*
 * Second consent screen that only inflates its layout; the constructor logs a ConsentV2_view
 * screen event on every instantiation, including framework re-creation.
 */
package mobi.evnetor.gamingvpn.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseFragment;

import unnamed.ScreenViewEvent;

public class SecondConsentFragment extends BaseFragment {

    public SecondConsentFragment() {
        Analytics.checkInitialized();
        new ScreenViewEvent(this, "ConsentV2_view");
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_consent, container, false);
    }
}
