package unnamed;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Last step after connecting: opens the next screen (the game or LaunchGameFragment) once the
 * connecting screen is resumed, e.g. after an interstitial was dismissed; a service caller's
 * screen then finishes.
 */
public final class FinishAction implements Runnable {
    public final ConnectingActivity activity;
    public final int kind;

    public FinishAction(ConnectingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        final ConnectingActivity target = activity;
        if (target.isFinishing() || target.isDestroyed()) {
            return;
        }
        target.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                if (!target.isFinishing() && !target.isDestroyed()) {
                    target.launchNextScreen();
                    // A service caller has handed over to the game: finishing keeps its onPause from disconnecting.
                    if (!target.callerSource.equals("calledFromActivity")) {
                        target.finish();
                    }
                }
            }
        });
    }
}
