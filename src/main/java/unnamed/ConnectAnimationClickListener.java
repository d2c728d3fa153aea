package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Set on the connecting animation, which covers the connect and disconnect buttons while a
 * connect or disconnect runs: taps on it are taken here so nothing starts a second attempt.
 */
public final class ConnectAnimationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConnectAnimationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap is consumed; the running attempt continues.
    }
}
