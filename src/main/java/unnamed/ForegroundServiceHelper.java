package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

/**
 * startForeground with the service type Android 14 requires for a VPN service.
 */
public final class ForegroundServiceHelper {
    public static void startForeground(Service service, int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= 34) {
            service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
        } else {
            service.startForeground(id, notification);
        }
    }
}
