package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvano.analytics.Analytics;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.remoteConfig.RemoteConfigWorker;

/**
 * Start-up work run off the main thread after App.onCreate (the same steps as the kind 0 case of
 * the generic task runnable):
 * analytics user id and initialization, the one-time first_open event, the remote config listener
 * and the hourly remote config refresh.
 */
public final class AppStartupTask implements Runnable {
    public final App app;
    public final int kind;

    public AppStartupTask(App app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void run() {
        App app = this.app;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        try {
            // The analytics user ID is only set when a Firebase app exists.
            if (FirebaseApp.initializeApp(app) != null) {
                String userId = preferences.getString("firebase_user_id", null);
                // A random UUID is stored on first use, so the same ID is reused on later launches.
                if (userId == null || userId.isEmpty()) {
                    userId = UUID.randomUUID().toString();
                    preferences.edit().putString("firebase_user_id", userId).apply();
                }
                FirebaseAnalytics.getInstance(app).setUserId(userId);
            }
        } catch (Exception e) {
            Log.e("Application", "Failed to set Firebase Analytics User-ID", e);
        }

        Analytics.Initializer initializer = new Analytics.Initializer(app, "GAVPN", "Example_GamingVPN");
        initializer.callback = new AppInitCallback(app);
        initializer.enableFlurry();
        initializer.start();
        // Tasks waiting for analytics (such as the MREC user property) run once it is ready.
        Analytics.runWhenReady(app, PendingTasks::drain);

        // first_open is sent once. The flag is written after the event, so a crash between the two
        // can send it again.
        if (!preferences.getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false)) {
            Analytics.newEventBuilder(app, "first_open").log();
            preferences.edit().putBoolean("mobi.evnetor.gamingvpn.app_first_opened", true).apply();
        }

        app.remoteConfig.addListener(new App.MrecConfigListener(app));

        try {
            // Repeats hourly, the first run is also delayed one hour, and it needs a network.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RemoteConfigWorker.class, 1L, TimeUnit.HOURS)
                    .setInitialDelay(1L, TimeUnit.HOURS)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build();
            WorkManager.getInstance(app).enqueueUniquePeriodicWork("RemoteConfigWork", ExistingPeriodicWorkPolicy.KEEP, request);
        } catch (Exception ignored) {
        }
    }
}
