package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * Cross-promotion card of the server list (the companion VPN app): opens the app when installed,
 * otherwise its store page.
 */
public final class CrossPromotionClickListener implements View.OnClickListener {
    public static final String PACKAGE_NAME = "com.syvano.hypervpn";
    public final ServerListActivity activity;

    public CrossPromotionClickListener(ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            AppNavigationUtils.openPlayStore(activity, PACKAGE_NAME);
        }
    }
}
