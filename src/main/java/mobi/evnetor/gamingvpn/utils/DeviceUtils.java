package mobi.evnetor.gamingvpn.utils;

import android.content.Context;
import android.os.UserManager;

import unnamed.GlobalState;

/**
 * Whether this device lets the app run a VPN: false when device policy forbids configuring VPNs.
 */
public final class DeviceUtils {
    public static final DeviceUtils instance = new DeviceUtils();

    public boolean isSupported() {
        Context context = GlobalState.INSTANCE.context;
        if (context == null) {
            return true;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager == null || !userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_VPN);
    }
}
