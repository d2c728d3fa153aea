/*
 * Relays full-screen ad lifecycle events to one ConnectingActivity through its static helpers: the
 * shown flag is set when the ad appears and cleared on dismissal or failure.
 */
package mobi.evnetor.gamingvpn.ui.connecting;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdCallback extends FullScreenContentCallback {
    final ConnectingActivity activity;

    public AdCallback(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        ConnectingActivity.setAdShown(activity, false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        ConnectingActivity.setAdShown(activity, false);
        // Both a failed show and a successful show end with dismissAdDisplayOf, so it runs once
        // per show attempt, while dismissal only resets the flag.
        ConnectingActivity.dismissAdDisplayOf(activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        ConnectingActivity.setAdShown(activity, true);
        ConnectingActivity.dismissAdDisplayOf(activity);
    }
}
