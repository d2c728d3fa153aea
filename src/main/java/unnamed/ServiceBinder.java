/*
 * Binds a service through the Context overload that takes an Executor, so connection callbacks run
 * on it; returns the platform's bind result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

public final class ServiceBinder {
    public static boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        boolean bindService;
        bindService = context.bindService(intent, flags, executor, serviceConnection);
        return bindService;
    }

}
