/*
 * Each run looks up the FirebaseAnalytics instance for the app and sets one user property per map
 * entry, named by the key and holding the value.
 */
package unnamed;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import mobi.evnetor.gamingvpn.ui.App;

/**
 * Stores remote config values (such as mrec_ad_enabled) as analytics user properties.
 */
public final class MrecConfigTask implements Runnable {
    public final int kind;
    public final App app;
    public final HashMap<String, String> properties;

    public MrecConfigTask(int kind, App app, HashMap<String, String> properties) {
        this.kind = kind;
        this.app = app;
        this.properties = properties;
    }

    @Override
    public void run() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // HashMap keys are unique, so each property is set once per run, in the map's iteration
        // order, which HashMap does not fix.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            analytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }
}
