package unnamed;

import android.widget.Toast;

import mobi.evnetor.gamingvpn.base.core.OpenVPNService;

/**
 * Shows a status message of the VPN service as a toast (kind 2, used on television devices,
 * where notifications are not seen), replacing the previous one.
 */
public final class MessageRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final String message;

    public MessageRunnable(int kind, Object target, String message) {
        this.kind = kind;
        this.target = target;
        this.message = message;
    }

    @Override
    public void run() {
        if (kind == 2) {
            OpenVPNService service = (OpenVPNService) target;
            if (service.toast != null) {
                service.toast.cancel();
            }
            service.toast = Toast.makeText(service.getBaseContext(), message, Toast.LENGTH_SHORT);
            service.toast.show();
        }
    }
}
