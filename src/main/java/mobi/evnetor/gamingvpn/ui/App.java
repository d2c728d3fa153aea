package mobi.evnetor.gamingvpn.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.e;
import androidx.appcompat.app.g;
import androidx.emoji2.text.a;
import androidx.emoji2.text.d;

import com.syvano.core.debugpanel.items.BGNSwitchDebugItem;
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

import unnamed.ActionReceiver;
import unnamed.ActivityMonitor;
import unnamed.ActivityTracker;
import unnamed.AdInitListener;
import unnamed.AdMobHelper;
import unnamed.AppBase;
import unnamed.AppFlags;
import unnamed.AppInitializer;
import unnamed.AppLogger;
import unnamed.AppStartupTask;
import unnamed.BackgroundExecutor;
import unnamed.BadgeSettings;
import unnamed.ChannelFactory;
import unnamed.DebugItem;
import unnamed.DebugOptions;
import unnamed.GameServiceConnector;
import unnamed.MrecConfigTask;
import unnamed.PendingTasks;
import unnamed.PeriodicRequest;
import unnamed.PermissionStateTracker;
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
import unnamed.WorkDatabaseHolder;
import unnamed.WorkReplacePolicy;

public class App extends AppBase {

    public static final int DEFAULT_FLAGS;

    // Also touches these classes so their static state is set up together with the application class.
    static {
        DEFAULT_FLAGS = 0;
        g.a appCompatState = e.a_4;
        int markerValue = StartupMarker.value;
    }

    private final AtomicBoolean appFirstLaunch = new AtomicBoolean(true);

    public VpnConnectionManager settings;
    public ActionReceiver broadcastReceiver;

    public GameServiceConnector appStateTracker;
    public RemoteConfigManager remoteConfig;

    @Override
    public final boolean isOnboardingComplete() {
        return PrefsStore.getInstance(this).isSetupComplete();
    }

    @Override
    public final boolean needsOnboarding() {
        return !PrefsStore.getInstance(this).isFirstLaunch();
    }


    @TargetApi(26)
    public final void createNotificationChannel(String id, boolean withCustomizations) {
        if (Build.VERSION.SDK_INT >= 26) {
            String name = "name".concat(id);
            String description = "description".concat(id);
            NotificationChannel mChannel = ChannelFactory.create(id, name);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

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
        if (!d.m) {
            androidx.emoji2.text.g emojiConfig = new a().a(this);
            synchronized (d.k) {
                if (!d.m) {
                    if (emojiConfig != null) {
                        d.c(emojiConfig);
                    }
                    d.m = true;
                }
            }
        }

        androidx.work.a.a_2 builder = new androidx.work.a.a_2();
        androidx.work.a config = new androidx.work.a(builder);

        WorkDatabaseHolder.initialize(this, config);

        Purchases.Companion purchases = Purchases.Companion;
        purchases.setLogLevel(LogLevel.DEBUG);
        SubscriptionManager.entitlementId = "Premium";
        purchases.configure(new PurchasesConfiguration.Builder(this, "goog_REVENUECAT_API_KEY").build());

        PeriodicRequest checkPeriodically =
                new PeriodicRequest.Builder(SubscriptionCheckWorkerManager.class, 15L, TimeUnit.MINUTES).build();

        WorkDatabaseHolder.getInstance(this).enqueueUnique("periodicSubscriptionStateChecker", WorkReplacePolicy.CANCEL_AND_REENQUEUE, checkPeriodically);

        DebugItem endpointItem = new BGNSwitchDebugItem("use_debug_endpoint", null);
        endpointItem.title = "Use debug endpoint";
        DebugOptions.items.add(endpointItem);

        DebugOptions.setDefault("test_ads", false);
        DebugOptions.setDefault("use_debug_endpoint", false);

        if (!AdMobHelper.initialized) {
            try {
                MobileAds.initialize(App.this, new AdInitListener());
            } catch (Throwable t) {
                Log.e("AdMobHelper", "AdMob initialize failed", t);
            }
        }
        boolean isAdMobInitialized = AdMobHelper.initialized;

        AppInitializer.init(this);

        createNotificationChannel("gamingvpn_bg_2", true);
        createNotificationChannel("gamingvpn_newstat", true);
        createNotificationChannel("gamingvpn_userreq", false);

        settings = new VpnConnectionManager(this);

        broadcastReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.gamebooster3.GV_BROADCAST_RECEIVE_ACTION");
        filter.addAction("mobi.evnetor.gamingvpn.GB_BROADCAST_ACTION");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ReceiverCompat.registerExported(this, broadcastReceiver, filter);
        }
        else {
            registerReceiver(broadcastReceiver, filter);
        }

        appStateTracker = new GameServiceConnector(this);

        remoteConfig = new RemoteConfigManager(this);

        AtomicBoolean trackerState = PermissionStateTracker.started;

        registerActivityLifecycleCallbacks(new ActivityTracker());

        Context context = getApplicationContext();
        if (AppFlags.tls12Enabled) {
            try {
                ProviderInstaller.installIfNeeded(context);
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception ignore) {
                AppLogger.warn("TAG", "Failed to initialize TLSv1.2");
            }
        }

        ActivityMonitor monitor = ActivityMonitor.getInstance();
        if (!monitor.registered) {
            registerActivityLifecycleCallbacks(monitor.callbacks);
            monitor.registered = true;
        }
        monitor.application = this;

        Runnable setupTask = new AppStartupTask(this, 0);
        BackgroundExecutor.executor.execute(setupTask);
    }

    public static final class MrecConfigListener implements RemoteConfigListener {
        public final App app;

        public MrecConfigListener(App app) {
            this.app = app;
        }

        @Override
        public final void onConfigUpdated() {
            final App app = this.app;
            final HashMap<String, String> mrecConfig = new HashMap<>();
            RemoteConfigManager remoteConfig = this.app.remoteConfig;
            DebugOptions.loaded.get();
            mrecConfig.put("mrec_ad_enabled", String.valueOf(remoteConfig.getLong(DebugOptions.isEnabled("remote_config") ? "mrec_ad_enabled_test" : "mrec_ad_enabled")));

            MrecConfigTask task = new MrecConfigTask(0, app, mrecConfig);
            // Run right away when pending tasks are already being processed, otherwise queue it.
            if (PendingTasks.ready.get()) {
                task.run();
                return;
            }
            TaskQueue queue = PendingTasks.queue;
            synchronized (queue) {
                queue.offer(task);
            }
        }

        @Override
        public final void onConfigFailed() {
            // No-op.
        }
    }
}
