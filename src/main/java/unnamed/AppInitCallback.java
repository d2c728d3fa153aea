/*
 * Analytics action that, on execute, sets whether third-party SDKs are active from the flag stored
 * in the app's preference store.
 */
package unnamed;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.App;

public final class AppInitCallback implements Analytics.Action {

    public final App app;

    public AppInitCallback(App app) {
        this.app = app;
    }

    @Override
    public void execute() {
        App app = this.app;
        Analytics.setThirdPartySdksActive(app, PrefsStore.getInstance(app).isThirdPartyEnabled());
    }
}
