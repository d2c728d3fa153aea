/*
 * Runnable whose type code picks one of several unrelated deferred actions on an untyped target:
 * handing a connection request a pooled connection, revealing a consent screen's terms text with a
 * slide-in animation, reacting to a pause trigger in a VPN process, or passing the target to a
 * library routine. Each branch casts target to the type it expects.
 */
package unnamed;

import android.view.View;

import java.util.AbstractQueue;

import mobi.evnetor.gamingvpn.base.core.PauseReceiver;
import mobi.evnetor.gamingvpn.base.core.VpnProcess;
import mobi.evnetor.gamingvpn.ui.wizard.FirstConsentFragment;

public final class MixedRunnable implements Runnable {
    public final int type;
    public final Object target;

    public MixedRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean triggered = false;
        switch (this.type) {
            case 0:
                ConnectionRequest job = (ConnectionRequest) this.target;
                AbstractQueue<ConnectionRequest> abstractQueue = ConnectionPool.pendingRequests;
                // Waits up to 2000 for a pooled connection, in the unit acquire uses. When none is
                // returned, or the returned one is not usable, the request goes into
                // pendingRequests rather than being dropped.
                PooledConnection connection = ConnectionPool.acquire((long) 2000);
                if (connection != null) {
                    if (connection.isUsable()) {
                        job.onConnectionAvailable(connection);
                        return;
                    } else {
                        abstractQueue.add(job);
                        return;
                    }
                } else {
                    abstractQueue.add(job);
                    return;
                }
            case 1:
                FirstConsentFragment firstConsentFragment = (FirstConsentFragment) this.target;
                firstConsentFragment.termsPrivacyTextView.startAnimation(firstConsentFragment.slideFromLeftAnimation);
                firstConsentFragment.termsPrivacyTextView.setVisibility(View.VISIBLE);
                return;
            case 2:
                VpnProcess vpnProcess = (VpnProcess) this.target;
                PauseReceiver pauseReceiver = vpnProcess.pauseReceiver;
                // A missing receiver counts as not triggered, so handleTrigger runs only when a
                // receiver exists and reports a trigger.
                if (pauseReceiver != null) {
                    triggered = pauseReceiver.isTriggered();
                }
                if (triggered) {
                    vpnProcess.handleTrigger();
                    return;
                }
                return;
            default:
                com.applovin.impl.l6.p((com.applovin.impl.l6) this.target);
                return;
        }
    }
}
