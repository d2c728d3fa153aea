/*
 * Runs as a Kotlin no-argument function. It takes the service intent from the manager's app, fills
 * it with the location, subscription flags and profile, starts the service, then calls each
 * listener's onConnectionRetry.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import mobi.evnetor.gamingvpn.base.core.VpnProfile;
import mobi.evnetor.gamingvpn.utils.AppHelper;

/**
 * Starts OpenVPNService with the profile (once the VPN permission is held) and tells the
 * listeners that a connect attempt began.
 */
public final class ConnectAction implements Function0<Unit> {
    public final VpnConnectionManager manager;
    public final String location;
    public final VpnProfile profile;

    public ConnectAction(VpnConnectionManager manager, String location, VpnProfile profile) {
        this.manager = manager;
        this.location = location;
        this.profile = profile;
    }

    @Override
    public Unit invoke() {
        Intent intent = VpnConnectionManager.Companion.getVpnIntent(manager.app);
        // Clearing the action and replacing the extras drops anything already on the intent, so
        // the service sees only the extras put below.
        intent.setAction("");
        intent.replaceExtras(new Bundle());
        intent.putExtra("mobi.evnetor.gamingvpn.LOCATION_EXTRA", location);
        intent.putExtra("mobi.evnetor.gamingvpn.SUBSCRIPTION_EXTRA", SubscriptionManager.isPremium);
        // True only in the ACCOUNT_HOLD state; the premium flag above travels separately.
        intent.putExtra("mobi.evnetor.gamingvpn.SUBSCRIPTION_ACCOUNT_HOLD_EXTRA", SubscriptionManager.state == SubscriptionState.ACCOUNT_HOLD);
        intent.putExtra("mobi.evnetor.gamingvpn.PROFILE_EXTRA", profile);
        AppHelper.startServiceCompat(manager.app, intent, false);
        // Walks the list from the end, so a listener that removes itself during its callback does
        // not shift the entries still to be visited.
        for (int i = manager.listeners.size() - 1; i >= 0; i--) {
            manager.listeners.get(i).onConnectionRetry();
        }
        return Unit.INSTANCE;
    }
}
