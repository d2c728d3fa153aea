package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Cancel button of the connecting screen: ends the game session (disconnects; an activity caller
 * closes, a service caller goes on to the game).
 */
public final class CancelClickListener implements View.OnClickListener {
    public final ConnectingActivity activity;
    public final int kind;

    public CancelClickListener(ConnectingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.finishGameSession();
    }
}
