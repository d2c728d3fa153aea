/*
 * WorkManager calls doWork off the main thread; doWork asks the App's remoteConfig to fetch with 0
 * and always reports success.
 */
package mobi.evnetor.gamingvpn.utils.remoteConfig;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import mobi.evnetor.gamingvpn.ui.App;

/**
 * Periodic work that fetches the remote config again, so long-running processes see new values.
 */
public class RemoteConfigWorker extends Worker {
    public RemoteConfigWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Only App holds remoteConfig, so any other application class or a null remoteConfig skips
        // the fetch.
        if (context instanceof App && ((App) context).remoteConfig != null) {
            ((App) context).remoteConfig.fetch(0);
        }
        // Success is returned either way, so WorkManager never retries this run.
        return Result.success();
    }
}
