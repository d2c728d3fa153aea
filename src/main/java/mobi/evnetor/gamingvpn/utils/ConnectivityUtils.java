package mobi.evnetor.gamingvpn.utils;

import android.content.Context;

import app.recycler.util.DeviceUtils;
import unnamed.GlobalState;

/**
 * Network state for code without a Context at hand (uses the application context kept by
 * GlobalState).
 */
public final class ConnectivityUtils {
    private ConnectivityUtils() {
    }

    public static boolean isConnected() {
        Context context = GlobalState.instance.context;
        return context != null && DeviceUtils.hasInternetConnection(context);
    }
}
