package unnamed;

import mobi.evnetor.gamingvpn.ui.App;

/**
 * Run when a bubble service is created: connects to the companion game booster's service (only
 * when the companion is installed), so the session-end notice can be delivered later.
 */
public final class ServiceInitializer {

    public ServiceInitializer(App app) {
        app.appStateTracker.bindService();
    }
}
