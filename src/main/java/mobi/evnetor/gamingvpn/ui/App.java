/*
 * The application class: onCreate sets up process-wide services and creates the shared objects
 * other code reads, namely the connection manager, the game-service connector and the
 * remote-config manager. Setup runs in a fixed order: emoji and WorkManager, purchases with a
 * periodic subscription check, debug panel items, night mode and ads. It then creates three
 * notification channels, the shared managers, a receiver for two actions and the lifecycle
 * trackers, optionally sets up TLS 1.2, and finally starts a background task. The public fields
 * stay null until onCreate assigns them. MrecConfigListener turns a remote-config value into a
 * task that runs at once or waits in the pending-task queue.
 */
package mobi.evnetor.gamingvpn.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.emoji2.text.EmojiCompat;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.debugpanel.DebugPanel;

import com.syvano.core.debugpanel.items.BGNSwitchDebugItem;
import com.syvano.core.debugpanel.items.DebugPanelItem;
import com.syvano.megapurchasesdk.purchase.SubscriptionCheckWorkerManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.security.ProviderInstaller;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import mobi.evnetor.gamingvpn.utils.ActivityTracker;
import mobi.evnetor.gamingvpn.utils.BackgroundExecutor;

import unnamed.ActionReceiver;
import unnamed.AdInitListener;
import unnamed.AdMobHelper;
import unnamed.AppBase;
import unnamed.AppFlags;
import unnamed.AppInitializer;
import app.recycler.util.Logger;
import unnamed.AppStartupTask;
import unnamed.BadgeSettings;
import unnamed.ChannelFactory;
import unnamed.GameServiceConnector;
import unnamed.MrecConfigTask;
import unnamed.PendingTasks;
import mobi.evnetor.gamingvpn.utils.PermissionStateTracker;
import unnamed.PrefsStore;
import unnamed.ReceiverCompat;
import unnamed.RemoteConfigListener;
import unnamed.RemoteConfigManager;
import unnamed.SoundSettings;
import unnamed.StartupGuard;
import unnamed.StartupMarker;
import unnamed.SubscriptionManager;
import unnamed.TaskQueue;
import unnamed.VibrationSettings;
import unnamed.VpnConnectionManager;

public class App extends AppBase {

    public static final int DEFAULT_FLAGS;

    // Also touches these classes so their static state is set up together with the application class.
    static {
        DEFAULT_FLAGS = 0;
        int markerValue = StartupMarker.value;
    }

    private final AtomicBoolean appFirstLaunch = new AtomicBoolean(true);

    public VpnConnectionManager vpnManager;
    public ActionReceiver broadcastReceiver;

    public GameServiceConnector appStateTracker;
    public RemoteConfigManager remoteConfig;

    /** The one connection manager (vpnManager, made in onCreate): the screens, the game service and its detector share it. */
    public final VpnConnectionManager getSubscriptionManager() {
        return vpnManager;
    }

    public final GameServiceConnector getSessionListener() {
        return appStateTracker;
    }

    /** The companion app connected to GBCommunicationService: bind its service in turn. */
    public final callbacks.ConnectionCallbacks getConnectionCallbacks() {
        // The method reference captures the tracker held at the moment of this call, so call it
        // only after onCreate has created appStateTracker.
        return appStateTracker::bindService;
    }

    @Override
    public final boolean isOnboardingComplete() {
        // Both onboarding checks delegate to the shared preference store: complete means setup has
        // finished, and needed means the first-launch flag is still set.
        return PrefsStore.getInstance(this).isSetupComplete();
    }

    @Override
    public final boolean needsOnboarding() {
        return PrefsStore.getInstance(this).isFirstLaunch();
    }


    @TargetApi(26)
    public final void createNotificationChannel(String id, boolean withCustomizations) {
        // Below API 26 there are no channels, so the method does nothing. The name and description
        // are the id with a fixed prefix; for example, id gamingvpn_userreq gives the name
        // namegamingvpn_userreq.
        if (Build.VERSION.SDK_INT >= 26) {
            String name = "name".concat(id);
            String description = "description".concat(id);
            NotificationChannel mChannel = ChannelFactory.create(id, name);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // The badge, vibration and sound settings must be applied before
            // createNotificationChannel, because the system ignores most later changes to an
            // existing channel's behavior.
            if (withCustomizations) {
                BadgeSettings.apply(mChannel);
                VibrationSettings.apply(mChannel);
                SoundSettings.apply(mChannel);
            }

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public final void onCreate() {
        super.onCreate();

        Object startupLock = StartupGuard.LOCK;
        // Default emoji configuration lookup, done only once per process.
        EmojiCompat.init(this);

        // WorkManager is initialized by hand with a configuration that names the app's package
        // process as the default one, ahead of the getInstance call below.
        Configuration.Builder builder = new Configuration.Builder().setDefaultProcessName(getPackageName());
        Configuration config = builder.build();

        WorkManager.initialize(this, config);

        Purchases.Companion purchases = Purchases.Companion;
        purchases.setLogLevel(LogLevel.DEBUG);
        // The entitlement id is a static field that SubscriptionManager reads, and it is set
        // before the purchases SDK is configured.
        SubscriptionManager.entitlementId = "Premium";
        purchases.configure(new PurchasesConfiguration.Builder(this, "goog_REVENUECAT_API_KEY").build());

        // Fifteen minutes is the shortest interval WorkManager allows for periodic work; shorter
        // values are raised to it.
        PeriodicWorkRequest checkPeriodically =
                new PeriodicWorkRequest.Builder(SubscriptionCheckWorkerManager.class, 15L, TimeUnit.MINUTES).build();

        // REPLACE is work-runtime 2.7's name for CANCEL_AND_REENQUEUE.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("periodicSubscriptionStateChecker", ExistingPeriodicWorkPolicy.REPLACE, checkPeriodically);

        // The switch item and one of the defaults share the use_debug_endpoint key; test_ads gets
        // only a default and no panel item.
        DebugPanelItem<Boolean> endpointItem = new BGNSwitchDebugItem("use_debug_endpoint", null);
        endpointItem.setTitle("Use debug endpoint");
        DebugPanel.addItem(endpointItem);

        DebugPanel.putDefault("test_ads", false);
        DebugPanel.putDefault("use_debug_endpoint", false);

        // The drawer's dark-mode choice ("dark_mode_enable") applies again at each start.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(PrefsStore.getInstance(this).preferences.getBoolean("dark_mode_enable", false)
                ? androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES : androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);

        // AdMob is initialized only if AdMobHelper has not marked it as done. If the SDK throws,
        // the error is logged and startup continues.
        if (!AdMobHelper.initialized) {
            try {
                MobileAds.initialize(App.this, new AdInitListener());
            } catch (Throwable t) {
                Log.e("AdMobHelper", "AdMob initialize failed", t);
            }
        }
        boolean isAdMobInitialized = AdMobHelper.initialized;

        AppInitializer.init(this);

        // The first two channels get badge, vibration and sound settings; gamingvpn_userreq is
        // created without them.
        createNotificationChannel("gamingvpn_bg_2", true);
        createNotificationChannel("gamingvpn_newstat", true);
        createNotificationChannel("gamingvpn_userreq", false);

        vpnManager = new VpnConnectionManager(this);

        broadcastReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        // One of the two actions uses another package's name prefix, so the receiver picks up
        // broadcasts outside this app's own namespace.
        filter.addAction("com.example.gamebooster3.GV_BROADCAST_RECEIVE_ACTION");
        filter.addAction("mobi.evnetor.gamingvpn.GB_BROADCAST_ACTION");

        // From API 34 (UPSIDE_DOWN_CAKE), a receiver registered at runtime must say whether it is
        // exported, so the compat helper is used there; older levels use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ReceiverCompat.registerExported(this, broadcastReceiver, filter);
        }
        else {
            registerReceiver(broadcastReceiver, filter);
        }

        appStateTracker = new GameServiceConnector(this);

        remoteConfig = new RemoteConfigManager(this);

        // Every resume of a screen other than the two permission screens records a change of the
        // overlay or usage-access permission (the outcome of a pending request among them).
        PermissionStateTracker.registerLifecycleTracking(this);

        ActivityTracker.getInstance().register(this);

        Context context = getApplicationContext();
        // Runs only when the flag is set. It updates the security provider through Play services,
        // then builds a TLSv1.2 context with the default keys, trust and randomness. Any failure
        // is logged as a warning and ignored.
        if (AppFlags.tls12Enabled) {
            try {
                ProviderInstaller.installIfNeeded(context);
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception ignore) {
                Logger.warn("TAG", "Failed to initialize TLSv1.2");
            }
        }

        // register() adds the tracker's callbacks only once.
        ActivityTracker monitor = ActivityTracker.getInstance();
        monitor.register(this);

        // The rest of startup runs on BackgroundExecutor, after everything above has been set up
        // on the calling thread.
        Runnable setupTask = new AppStartupTask(this, 0);
        BackgroundExecutor.execute(setupTask);
    }

    /**
     * Called when remote config becomes ready: builds a one-entry map for the MREC setting and
     * hands it to an MrecConfigTask.
     */
    public static final class MrecConfigListener implements RemoteConfigListener {
        public final App app;

        public MrecConfigListener(App app) {
            this.app = app;
        }

        @Override
        public final void onReady() {
            final App app = this.app;
            final HashMap<String, String> mrecConfig = new HashMap<>();
            RemoteConfigManager remoteConfig = this.app.remoteConfig;
            // When the debug panel's remote-config switch is on, the test key is read instead. The
            // long value is stored as text; for example, 1 becomes "1".
            mrecConfig.put("mrec_ad_enabled", String.valueOf(remoteConfig.getLong(DebugPanel.isRemoteConfigOn() ? "mrec_ad_enabled_test" : "mrec_ad_enabled")));

            MrecConfigTask task = new MrecConfigTask(0, app, mrecConfig);
            // Run right away when pending tasks are already being processed, otherwise queue it.
            if (PendingTasks.ready.get()) {
                task.run();
                return;
            }
            TaskQueue queue = PendingTasks.queue;
            // The queue is shared static state, so the offer locks on the queue itself.
            synchronized (queue) {
                queue.offer(task);
            }
        }

        /**
         * A failed fetch queues nothing, so no MREC setting is passed on.
         */
        @Override
        public final void onFailed() {
            // No-op.
        }
    }
}
