/*
 * A one-shot ServiceConnection used by AppHelper.bindServiceSafely. Each callback clears the
 * shared binding-pending flag, so a later bind can be attempted.
 */
package mobi.evnetor.gamingvpn.utils;

import mobi.evnetor.gamingvpn.data.service.GamingService;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

class ForegroundServiceConnection implements ServiceConnection {
    final Context context;

    ForegroundServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        AppHelper.getBindingPending().set(false);
    }

    @Override
    public void onNullBinding(ComponentName name) {
        AppHelper.getBindingPending().set(false);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The returned service is discarded, and the connection is dropped right after
            // connecting.
            if (service instanceof GamingService.LocalBinder)
                ((GamingService.LocalBinder) service).getService();

            context.unbindService(this);
        } catch (Throwable ignore) {
        }
        // Runs even when unbinding throws, so the flag never stays set after a connect.
        AppHelper.getBindingPending().set(false);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppHelper.getBindingPending().set(false);
    }
}
