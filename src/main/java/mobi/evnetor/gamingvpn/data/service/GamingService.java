/*
 * Runs as a foreground service that reacts to game lifecycle events from a GameDetector. It shows
 * a draggable overlay bubble while a game runs and ends the session after a countdown once the
 * game leaves the foreground. Detector callbacks are posted to the main thread with short delays,
 * then update the static overlay fields, currentPackage and the detector's game state through
 * notifyGameState. Local broadcasts and onStartCommand actions from notifications let other
 * components remove the bubble, finish or ignore a game, or open upgrade screens. onCreate must
 * run before any callback, since it creates the detector that getGameState and notifyGameState
 * use.
 */
package mobi.evnetor.gamingvpn.data.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvano.analytics.Analytics;
import com.syvano.core.HomeKeyReceiver;
import com.syvano.core.WindowFocusListener;

import app.boost.GameDetector;
import app.recycler.util.BgnUtils;
import app.session.SessionCallback;
import app.subscription.PurchaseManager;
import prefs.AppPreferences;
import unnamed.GameServiceConnector;
import unnamed.ServiceStartAction;
import unnamed.VpnConnectionManager;

import listeners.GameDetectionListener;
import trackers.AppLifecycleTracker;
import trackers.ProcessMonitor;
import toast.ToastUtils;

import java.lang.reflect.Field;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.receiver.InstallGameControlReceiver;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.DummyActivity;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;
import mobi.evnetor.gamingvpn.ui.views.DragLayer;

import app.boost.NotificationHelper;
import app.boost.GameState;

public class GamingService extends Service implements GameDetectionListener, SessionCallback, WindowFocusListener {
    /**
     * Package of the game in the current session. An empty string means no session, which
     * resumeGameSession and the notification actions test with TextUtils.isEmpty. Every path that
     * ends a session resets it to empty.
     */
    public static String currentPackage = "";
    /**
     * Static so isOverlayActive and the other static queries can answer without a service
     * instance. It is set true only after WindowManager.addView succeeds, and cleared when the
     * view detaches or a session ends.
     */
    private static boolean overlayShown;
    /**
     * True from startCountdown until the countdown finishes, is interrupted, or a session ends. It
     * stops a second countdown thread from starting, and isOverlayInProgress also counts it as a
     * session in progress.
     */
    private static boolean countdownStarted;
    private static DragLayer overlayView;
    private final String logTag = "GamingService";
    private final LocalBinder binder = new LocalBinder();
    private GameDetector sessionController;
    /**
     * Last countdown thread started. It is kept after the thread ends, so later interrupt calls
     * may target a finished thread, which has no effect.
     */
    private Thread countdownThread;
    /**
     * Set when a delayed handleGameDetected is posted and cleared when that check runs, so
     * repeated detections within the 1.5 s delay post only one check.
     */
    private boolean detectionPending = false;
    private ProcessMonitor processMonitor;
    private InstallGameControlReceiver gameControlReceiver;
    private AppLifecycleTracker lifecycleTracker;
    /**
     * Handles the four local broadcast actions registered in onCreate; each compared string must
     * match an action added to the filter there.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            // Tears down the bubble and any countdown without going through onSessionFinished, so
            // no analytics event or disconnect notification is produced; the state still becomes
            // GAME_FINISHED.
            if (action.equals("removeBubble")) {
                DragLayer.setShouldDrawView(true);
                DragLayer.cancelNotification(GamingService.this);
                if (isOverlayActive()) {
                    overlayView.hideOverlayAndRemove(false);
                    overlayShown = false;
                    overlayView = null;
                }
                if (countdownThread != null) {
                    countdownThread.interrupt();
                }
                currentPackage = "";
                notifyGameState(GameState.GAME_FINISHED);
            } else if (action.equals("finishIfNecessary")) {
                // && binds tighter than ||, so this finishes when the bubble is shown, not paused
                // by a click and not on its default background, or when a countdown is running
                // regardless of the bubble. finishNoOpen below uses the same test but passes
                // false.
                if (sessionController != null && (isOverlayActive() && !overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault() || countdownStarted)) {
                    sessionController.finishGame(true);
                }
            } else if (action.equals("finishNoOpen")) {
                if (sessionController != null && (isOverlayActive() && !overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault() || countdownStarted)) {
                    sessionController.finishGame(false);
                }
            } else if (action.equals("ignorePackage")) {
                if (sessionController != null) {
                    // A missing extra reaches setIgnoredPackageName as null.
                    String extra = intent.getStringExtra("packageName");
                    sessionController.setIgnoredPackageName(extra);
                    new StringBuilder().append("onReceive: Package Ignored packageName=").append(extra);
                }
            }
        }
    };

    /**
     * Starts the end countdown only if the state is already GAME_MOVED_BACKGROUND or the bubble
     * shows its default background. Either way the state then becomes GAME_MOVED_BACKGROUND, so if
     * the first move from GAME_STARTED starts no countdown, a second move does.
     */
    private void handleGameMovedBackground(String packageName) {
        if (getGameState() == GameState.GAME_MOVED_BACKGROUND || (isOverlayActive() && overlayView.isBackgroundDrawableDefault())) {
            // Below API 30 the toast goes through ToastUtils; from API 30 on the platform Toast is
            // used directly.
            if (Build.VERSION.SDK_INT < 30) {
                ToastUtils.show(getApplicationContext(), R.string.gaming_vpn_will_end_in_10_seconds, Toast.LENGTH_LONG);
            } else {
                Toast.makeText(getApplicationContext(), R.string.gaming_vpn_will_end_in_10_seconds, Toast.LENGTH_LONG).show();
            }
            // With a bubble, the bubble runs its own countdown animation; without one, the
            // background thread in runCountdown does the timing.
            if (isOverlayActive()) {
                overlayView.startBoostCountdownAnimation();
            } else {
                startCountdown();
            }
            new StringBuilder().append(" \"").append(packageName).append("\" package moved to background.");
        }
        notifyGameState(GameState.GAME_MOVED_BACKGROUND);
        new StringBuilder().append("Game moved to background package: ").append(packageName);
    }

    /**
     * A game returning to the foreground interrupts any running countdown thread, which keeps the
     * session from being finished.
     */
    private void handleGameStarted(String packageName) {
        currentPackage = packageName;
        countdownStarted = false;
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Reuses an existing bubble; otherwise it re-enables drawing and clears the notification
        // before a new bubble is added.
        if (isOverlayActive()) {
            overlayView.resume();
        } else {
            DragLayer.setShouldDrawView(true);
            DragLayer.cancelNotification(this);
            showOverlayIfNeeded();
        }
        notifyGameState(GameState.GAME_STARTED);
        // Tells the app-level session listener that this package started; onGameDetected sends the
        // same action.
        GameServiceConnector companion = ((App) getApplication()).getSessionListener();
        companion.execute(new ServiceStartAction(companion, packageName, 1));
        new StringBuilder().append(" \"").append(packageName).append("\" package started with vpn.");
    }

    /**
     * Passes manualClose true, so the paused-bubble check in onSessionFinished never blocks it,
     * and shows the disconnect notification.
     */
    private void finishSession() {
        onSessionFinished(false, true, true);
    }

    // Counts up to 10.5 s in 100 ms steps; ends the session unless interrupted first.
    private void runCountdown() {
        int counter = 0;
        // The loop exits only after the sleep that pushes counter past 10500, i.e. 106 sleeps of
        // 100 ms (counter 10600, about 10.6 s). An interrupt ends it early with counter at most
        // 10500, so the session is not finished.
        while (counter <= 10500 && !Thread.currentThread().isInterrupted()) {
            Log.e("GamingService", "startCountDownThread: counter=" + counter + " && isInterrupted=" + Thread.currentThread().isInterrupted());
            try {
                Thread.sleep(100);
                counter += 100;
            } catch (InterruptedException e) {
                e.printStackTrace();
                countdownStarted = false;
                break;
            }
        }
        // Only the natural end of the loop leaves counter above 10500. The finish is posted to the
        // main thread because it removes views.
        if (counter > 10500) {
            countdownStarted = false;
            BgnUtils.postOnMain(this::finishSession);
        }
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to the main looper. View work
     * such as addOverlayView depends on this.
     */
    private void runOnMainThread(Runnable runnable) {
        if (BgnUtils.isMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * A second call while a countdown is running is ignored.
     */
    private void startCountdown() {
        if (countdownStarted) {
            return;
        }
        countdownStarted = true;
        countdownThread = new Thread(this::runCountdown);
        countdownThread.start();
    }

    /**
     * Adds the bubble only when drawing is allowed and no bubble is currently active.
     */
    private void showOverlayIfNeeded() {
        if (DragLayer.isShouldDrawView() && !isOverlayActive()) {
            runOnMainThread(this::addOverlayView);
        }
    }

    private VpnConnectionManager getVpnManager() {
        return ((App) getApplication()).getSubscriptionManager();
    }

    /**
     * Builds a square window sized by DragLayer.getInitialWindowSize and placed at x 0, y 0 with
     * no animations. The window type is chosen by whether the API level is at least 26.
     */
    public static WindowManager.LayoutParams createOverlayLayoutParams() {
        int type;
        if (Build.VERSION.SDK_INT >= 26) {
            type = 2038;
        } else {
            type = 2002;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(DragLayer.getInitialWindowSize(), DragLayer.getInitialWindowSize(), type, 262696, -3);
        params.gravity = 51;
        params.horizontalMargin = 0.0f;
        params.horizontalWeight = 0.0f;
        params.verticalMargin = 0.0f;
        params.verticalWeight = 0.0f;
        params.x = 0;
        params.y = 0;
        params.windowAnimations = 0;
        params.layoutAnimationParameters = null;
        // Hidden field; disables the window move animation where the platform exposes it.
        try {
            Class layoutParamsKotlinClass = params.getClass();

            // getField finds only public fields. Where either field is absent or inaccessible, the
            // exception is swallowed and the params are returned without the extra flag.
            Field privateFlags = layoutParamsKotlinClass.getField("privateFlags");
            Field no_move_animation = layoutParamsKotlinClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int currentPrivateFlags = privateFlags.getInt(params);
            int no_move_animation_flag = no_move_animation.getInt(params);

            privateFlags.set(params, currentPrivateFlags | no_move_animation_flag);
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Callers check this before dereferencing the static overlayView, which the detach listener
     * and session teardown can clear at any time.
     */
    public static boolean isOverlayActive() {
        return overlayShown && overlayView != null;
    }

    /**
     * True while the bubble is shown and is neither dragged nor paused.
     */
    public static boolean isBubbleUsable() {
        return isOverlayActive() && !overlayView.isDragging() && !overlayView.isPaused();
    }

    /**
     * True while a bubble shows an active session, or while a countdown runs even with no bubble;
     * because && binds tighter than ||, the countdown flag alone is enough.
     */
    public static boolean isOverlayInProgress() {
        new StringBuilder().append("isOverlayProgress: countdown thread isStarted=").append(countdownStarted);
        return overlayShown && overlayView != null && !overlayView.isBackgroundDrawableDefault() && !overlayView.isClickedWhenPaused() || countdownStarted;
    }

    /**
     * Inflates a fresh DragLayer on each call and stores it in the static field before adding it
     * to the window. If addView throws, overlayView stays set but overlayShown stays false, so
     * isOverlayActive still reports no bubble.
     */
    private void addOverlayView() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            overlayView = (DragLayer) LayoutInflater.from(getApplicationContext()).inflate(R.layout.notification_overlay, null, false);
            overlayView.setGamingService(this);
            overlayView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (overlayView != null) {
                        overlayView.removeOnAttachStateChangeListener(this);
                    }
                    overlayView = null;
                    overlayShown = false;
                }
            });
            try {
                wm.addView(overlayView, createOverlayLayoutParams());
                overlayShown = true;
            } catch (Exception ex) {
                Log.e("GamingService", "Error while adding game booster overlay.", ex);
            }
        }
    }

    /**
     * Runs 1.5 s after detection. If the foreground app is no longer that package, the detection
     * is dropped and the game state is left unchanged.
     */
    private void handleGameDetected(String packageName) {
        if (!ForegroundAppTracker.getInstance(this).getForegroundPackage().equals(packageName)) {
            detectionPending = false;
            return;
        }
        // With auto VPN on, opens ConnectingActivity marked as called from the service.
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own.
        if (AppPreferences.getInstance(this).isAutoVpnEnabled()) {
            Intent intent = new Intent(this, ConnectingActivity.class);
            intent.putExtra("packageName", packageName);
            intent.putExtra("extraCaller", "calledFromService");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        detectionPending = false;
        notifyGameState(GameState.GAME_DETECTED);
    }

    /**
     * Relaunches the session's game; any failure in getting or starting its launch intent is
     * caught and logged.
     */
    public void resumeGameSession() {
        if (!TextUtils.isEmpty(currentPackage)) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(currentPackage);
                startActivity(launchIntent);
                Analytics.newEventBuilder(getApplicationContext(), "Bubble_AfterGame_Menu_resume").log();
            } catch (Exception e) {
                Log.e("GamingService", "resumeSession: " + currentPackage);
            }
        }
    }

    /**
     * Needs onCreate to have created sessionController.
     */
    public void notifyGameState(GameState state) {
        sessionController.setGameState(state);
    }

    @Override
    public void onGameDetected(String packageName) {
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        if (isOverlayActive() && overlayView.getWindowToken() != null) {
            DragLayer.cancelNotification(getApplicationContext());
            overlayView.hideOverlayAndRemove(true);
        }

        // Only one delayed detection check may be pending at a time.
        Runnable task = () -> handleGameDetected(packageName);
        // Repeated detections inside the delay still notify the session listener below; only the
        // delayed check is deduplicated.
        if (!detectionPending) {
            detectionPending = true;
            BgnUtils.postDelayedOnMain(1500L, task);
        }
        GameServiceConnector companion = ((App) getApplication()).getSessionListener();
        companion.execute(new ServiceStartAction(companion, packageName, 1));
        new StringBuilder().append(" \"").append(packageName).append("\" package detected.");
    }

    @Override
    public void onOverlayToggle(boolean shown) {
    }

    @Override
    public void onGameMovedBackground(String packageName) {
        // Both movement callbacks are handled on the main thread after a 300 ms delay.
        BgnUtils.postDelayedOnMain(300L, () -> handleGameMovedBackground(packageName));
    }

    @Override
    public void onGameStarted(String packageName) {
        BgnUtils.postDelayedOnMain(300L, () -> handleGameStarted(packageName));
    }

    @Override
    public void onSessionFinished(boolean menuEnd, boolean manualClose, boolean showNotification) {
        // Without manualClose, a bubble the user paused by clicking keeps the session alive; a
        // manual close always proceeds.
        if (!manualClose && isOverlayActive() && overlayView.isClickedWhenPaused()) {
            return;
        }
        new StringBuilder().append(" \"").append(currentPackage).append("\" package finished.");
        stopOverlayAndSession(overlayView, menuEnd, showNotification);
        ((App) getApplication()).getSessionListener().onSessionEnded();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients reach this instance through LocalBinder.getService.
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bubble adapts to the new configuration and the foreground notification is rebuilt.
        if (overlayView != null) {
            overlayView.handleConfigChange(newConfig);
        }
        NotificationHelper.showForegroundNotification(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shows the foreground notification first. Then it creates and starts the detector with
        // this service as listener, followed by the receivers and trackers that onDestroy later
        // unregisters.
        NotificationHelper.showForegroundNotification(this);
        sessionController = GameDetector.init((App) getApplication(), this, this);
        sessionController.start();
        gameControlReceiver = new InstallGameControlReceiver();
        gameControlReceiver.register((App) getApplication());
        // Home and recent-apps presses reach onFocusChanged until onDestroy removes the listener.
        HomeKeyReceiver.registerListener(this, this);
        lifecycleTracker = new AppLifecycleTracker((App) getApplication());
        lifecycleTracker.register(getApplication());
        processMonitor = new ProcessMonitor(sessionController);
        processMonitor.register(getApplicationContext());

        // Action strings here must match those compared in commandReceiver.
        IntentFilter commandReceiverFilter = new IntentFilter();
        commandReceiverFilter.addAction("removeBubble");
        commandReceiverFilter.addAction("finishIfNecessary");
        commandReceiverFilter.addAction("ignorePackage");
        commandReceiverFilter.addAction("finishNoOpen");
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, commandReceiverFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister call is wrapped so a failure there does not skip the remaining cleanup.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        HomeKeyReceiver.addListener(this, this);
        if (lifecycleTracker != null) {
            lifecycleTracker.unregister(getApplicationContext());
        }
        if (gameControlReceiver != null) {
            gameControlReceiver.unregister((App) getApplication());
        }
        if (processMonitor != null) {
            processMonitor.unregister(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With auto VPN off, the service leaves the foreground and ignores the intent. A null
        // intent or action only refreshes the notification. Every path returns START_NOT_STICKY,
        // so the system does not recreate the service with a null intent after killing it.
        if (!AppPreferences.getInstance(this).isAutoVpnEnabled()) {
            stopForeground(true);
            return START_NOT_STICKY;
        }
        if (intent == null || intent.getAction() == null) {
            if (AppPreferences.getInstance(this).isAutoVpnEnabled()) {
                NotificationHelper.showForegroundNotification(this);
            }
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        switch (action) {
            // The notification's disconnect action ends the session with a disconnect
            // notification.
            case "mobi.evnetor.gamingvpn.DISCONNECT_VPN":
                finishSession();
                Analytics.newEventBuilder(this, "Notif_vpn_disconnect_click").log();
                break;
            case "mobi.evnetor.gamingvpn.TRY_FASTER_VPN":
                // Only users neither entitled nor with active billing get this flow; for others
                // the action does nothing beyond the notification refresh after the switch.
                if (!PurchaseManager.INSTANCE.getEntitled() &&
                        !PurchaseManager.INSTANCE.getBillingActive()
                ) {
                    if (sessionController != null) {
                        sessionController.prepareDetection();
                    }

                    // During a running game the bubble resumes and any countdown stops; otherwise
                    // the session is wound down before the upgrade screens open.
                    if (getGameState() == GameState.GAME_STARTED || getGameState() == GameState.GAME_DETECTED) {
                        if (isOverlayActive() && !overlayView.isClickedWhenPaused()) {
                            overlayView.resume();
                        }
                        if (countdownThread != null) {
                            countdownThread.interrupt();
                        }
                    } else {
                        if (isOverlayActive()) {
                            if (!overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault()) {
                                overlayView.hideOverlayAndRemove(false);
                                getVpnManager().runWhenConnected();
                            }
                        } else {
                            // With no bubble but a remembered package, the static session state is
                            // reset here directly, like stopOverlayAndSession but without its
                            // analytics event or notification.
                            if (!TextUtils.isEmpty(currentPackage)) {
                                if (countdownThread != null) {
                                    countdownThread.interrupt();
                                }
                                DragLayer.setShouldDrawView(true);
                                DragLayer.cancelNotification(getApplicationContext());
                                countdownStarted = false;
                                overlayView = null;
                                overlayShown = false;
                                currentPackage = "";
                                notifyGameState(GameState.GAME_FINISHED);
                                getVpnManager().runWhenConnected();
                            }
                        }
                    }

                    Intent mainIntent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent upgradeIntent = new Intent(this, PremiumSlidesActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("redirectSubscription", "redirectNotification");
                    // MainActivity is placed beneath the premium screen, so leaving that screen
                    // returns to MainActivity.
                    startActivities(new Intent[]{mainIntent, upgradeIntent});
                    Analytics.newEventBuilder(this, "Notif_try_faster_vpn_click").log();

                }
                break;
            case "mobi.evnetor.gamingvpn.OVERLAY_ACTION":
                // Re-enables drawing and shows the bubble on request.
                DragLayer.setShouldDrawView(true);
                DragLayer.cancelNotification(this);
                showOverlayIfNeeded();
                break;
            case "updateNotification":
                if (AppPreferences.getInstance(this).isAutoVpnEnabled()) {
                    NotificationHelper.showForegroundNotification(this);
                    break;
                }
                break;
            case "notificationContentTrialClick":
                // Same session handling as TRY_FASTER_VPN, but it runs for every user; only the
                // screens opened depend on entitlement.
                if (sessionController != null) {
                    sessionController.prepareDetection();
                }

                if (getGameState() == GameState.GAME_STARTED || getGameState() == GameState.GAME_DETECTED) {
                    if (isOverlayActive() && !overlayView.isClickedWhenPaused()) {
                        overlayView.resume();
                    }
                    if (countdownThread != null) {
                        countdownThread.interrupt();
                    }
                } else {
                    if (isOverlayActive()) {
                        if (!overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault()) {
                            overlayView.hideOverlayAndRemove(false);
                            getVpnManager().runWhenConnected();
                        }
                    } else {
                        if (!TextUtils.isEmpty(currentPackage)) {
                            if (countdownThread != null) {
                                countdownThread.interrupt();
                            }
                            DragLayer.setShouldDrawView(true);
                            DragLayer.cancelNotification(getApplicationContext());
                            countdownStarted = false;
                            overlayView = null;
                            overlayShown = false;
                            currentPackage = "";
                            notifyGameState(GameState.GAME_FINISHED);
                            getVpnManager().runWhenConnected();
                        }
                    }
                }
                if (!PurchaseManager.INSTANCE.getEntitled() &&
                        !PurchaseManager.INSTANCE.getBillingActive()
                ) {
                    Intent mainIntent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent upgradeIntent = new Intent(this, PremiumSlidesActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("redirectSubscription", "redirectNotification");
                    startActivities(new Intent[]{mainIntent, upgradeIntent});
                } else {
                    // Entitled or billing-active users get only MainActivity, with any activities
                    // above it cleared.
                    startActivity(new Intent(this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                Analytics.newEventBuilder(this, "Notif_AutoVpn_click").log();
                break;
            default:
                NotificationHelper.showForegroundNotification(this);
                break;
        }
        // Runs after every action, so the default case refreshes the notification twice.
        if (AppPreferences.getInstance(this).isAutoVpnEnabled()) {
            NotificationHelper.showForegroundNotification(this);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task starts DummyActivity.
        DummyActivity.start(this);
    }

    public void stopOverlayAndSession(DragLayer overlay, boolean menuEnd, boolean showNotification) {
        // The passed overlay is used only when the static field is null, so a DragLayer can end
        // its own session after the field was cleared.
        if (overlayView == null) {
            overlayView = overlay;
        }
        String event = menuEnd ? "Bubble_AfterGame_Menu_end" : "Bubble_AfterGame_Session_end";
        Analytics.newEventBuilder(getApplicationContext(), event).log();
        DragLayer.setShouldDrawView(true);
        DragLayer.cancelNotification(getApplicationContext());
        if (isOverlayActive()) {
            overlayView.hideOverlayAndRemove(false);
        }
        countdownStarted = false;
        // currentPackage is read here for the disconnect notification before it is cleared below;
        // without a notification, a toast is shown instead.
        if (showNotification) {
            NotificationHelper.startMainWithDisconnect(this, getVpnManager(), currentPackage, "endSession");
        } else {
            ToastUtils.makeText(this, R.string.vpn_disconnected_while_boosted, Toast.LENGTH_LONG).show();
        }
        overlayView = null;
        overlayShown = false;
        currentPackage = "";
        // The state is set to GAME_FINISHED only after all static session fields are reset.
        notifyGameState(GameState.GAME_FINISHED);
    }

    public GameState getGameState() {
        // Delegates to the detector, so onCreate must have run first.
        return sessionController.getGameState();
    }

    /**
     * Returned by onBind so clients in the same process can call the service directly.
     */
    public class LocalBinder extends Binder {
        public GamingService getService() {
            return GamingService.this;
        }
    }
}
