/*
 * Remote-config listener that copies the remote MREC-ad-enabled flag into local preferences under
 * "mrec_ad_enabled"; ad events do nothing.
 */
package mobi.evnetor.gamingvpn.ui;

import storage.PreferenceStore;

import config.ConfigKeys;
import config.RemoteConfigListener;

class MrecAdCallback implements RemoteConfigListener {
    final App app;

    MrecAdCallback(App app) {
        this.app = app;
    }

    @Override
    public void onAdEvent() {
    }

    @Override
    public void updateMrecAdSetting() {
        // Each call replaces the stored preference with the remote config's current boolean value.
        PreferenceStore.edit(app).put(
                "mrec_ad_enabled",
                app.getRemoteConfig().getBoolean(ConfigKeys.mrecAdEnabled())
        ).apply();
    }
}
