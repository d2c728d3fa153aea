/*
 * Runnable that carries a kind code and two untyped payloads, so one class can hold two different
 * deferred actions; run switches on the kind and casts the payloads to the types that branch
 * expects.
 */
package unnamed;

import android.util.Log;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

public final class ActionRunnable4 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunnable4(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 expects an activity and an ad config; any other kind expects two strings, and a
        // payload of the wrong type fails with ClassCastException.
        switch (this.kind) {
            case 0:
                ConnectingActivity connectingActivity = (ConnectingActivity) this.first;
                AdUnitConfig adUnitConfig = (AdUnitConfig) this.second;
                int defaultValue = ConnectingActivity.DEFAULT_VALUE;
                // interruptedByPause is set before the interstitial is shown, so it is already
                // true when the ad takes over; when the activity is not in the foreground, only a
                // warning is logged.
                if (connectingActivity.isInForeground()) {
                    connectingActivity.interruptedByPause = true;
                    AdMobHelper.showInterstitial(connectingActivity, adUnitConfig, new ConnectingAdListener(connectingActivity));
                    return;
                }
                Log.w("gv-a", "performAdLoaded: Activity was not resumed.");
                return;
            default:
                com.mbridge.msdk.config.component.common.util.c.c((String) this.first, (String) this.second);
                return;
        }
    }
}
