/*
 * Runs as a foreground service that follows a detected game session and keeps a draggable bubble
 * window on top of other apps while the game plays. Control arrives three ways: local broadcasts
 * registered in onCreate, start-command actions sent from notifications, and SessionCallback calls
 * from the GameDetector created in onCreate. The static fields gamePackage, overlayShown and
 * overlayView are shared with DragLayer and OverlayAttachListener. The teardown paths clear them
 * together and then mark the game finished through the detector. Overlay windows are added on the
 * main thread through runOnMainThread.
 */
package app.boost;

import app.recycler.util.BgnUtils;
import app.subscription.PurchaseManager;
import app.subscription.SubscriptionState;
import app.vpn.connection.VpnConnectionManager;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvano.analytics.Analytics;
import com.syvano.core.HomeKeyReceiver;
import com.syvano.core.WindowFocusListener;

import java.lang.reflect.Field;

import app.session.SessionCallback;
import unnamed.SessionTracker;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.DummyActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;
import mobi.evnetor.gamingvpn.ui.views.DragLayer;

import toast.ToastUtils;
import prefs.AppPreferences;

public class GamingService extends Service implements SessionCallback, WindowFocusListener {
    /**
     * Package of the game in the current session; the empty string means no session, and
     * TextUtils.isEmpty is checked before relaunching the game or resetting a leftover session.
     */
    public static String gamePackage = "";
    /**
     * Set true only after WindowManager.addView succeeds; cleared by the teardown paths and by
     * OverlayAttachListener when the view detaches.
     */
    static boolean overlayShown;
    /**
     * Read by isOverlayInProgress and the finish broadcasts so a running countdown counts as a
     * live session; endSession and the trial-click reset set it back to false.
     */
    private static boolean countdownRunning;
    /**
     * Current bubble view; isOverlayActive needs both this and overlayShown, because a view can be
     * inflated yet fail to attach.
     */
    static DragLayer overlayView;
    private final String logTag = GamingService.class.getSimpleName();
    private final ServiceBinder binder = new ServiceBinder();
    private boolean active = false;
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped before any string comparison.
            if (context == null || intent == null || intent.getAction() == null) return;
            String action = intent.getAction();
            // Re-enables bubble drawing, drops the notification, removes any attached bubble,
            // stops the countdown and clears the session, ending with GAME_FINISHED.
            if (action.equals("removeBubble")) {
                DragLayer.setShouldDrawView(true);
                DragLayer.cancelNotification(GamingService.this);
                if (isOverlayActive()) {
                    overlayView.hideOverlayAndRemove(false);
                    overlayShown = false;
                    overlayView = null;
                }
                if (countdownThread != null)
                    countdownThread.interrupt();
                gamePackage = "";
                setGameState(GameState.GAME_FINISHED);
            } else if (action.equals("finishIfNecessary")) {
                if (sessionManager != null) {
                    // The session counts as live when the bubble shows a non-default background
                    // and was not tapped while paused, or when a countdown runs; only then is
                    // finishGame(true) called.
                    boolean shouldEnd = (isOverlayActive() && !overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault()) || isCountdownRunning();
                    if (shouldEnd)
                        sessionManager.finishGame(true);
                }
            } else if (action.equals("finishNoOpen")) {
                if (sessionManager != null) {
                    // Same liveness test as finishIfNecessary, but finishGame receives false.
                    boolean shouldEnd = (isOverlayActive() && !overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault()) || isCountdownRunning();
                    if (shouldEnd)
                        sessionManager.finishGame(false);
                }
            } else if (action.equals("ignorePackage")) {
                if (sessionManager != null) {
                    // The extra may be null; it is handed to the detector unchanged.
                    String ignoredPackage = intent.getStringExtra("packageName");
                    sessionManager.setIgnoredPackageName(ignoredPackage);
                    Log.d(logTag, "onReceive: Package Ignored packageName=" + ignoredPackage);
                }
            }
        }
    };
    /**
     * Countdown worker; this class only interrupts it, so stopping a countdown depends on the
     * thread reacting to interrupt.
     */
    private Thread countdownThread;
    /**
     * Detector returned by GameDetector.init; getGameState and setGameState dereference it without
     * a check, so they require onCreate to have run.
     */
    private GameDetector sessionManager;
    private SessionTracker sessionTracker;
    private GameDetector gameDetector;

    private static boolean isCountdownRunning() {
        return countdownRunning;
    }

    /**
     * Adds the bubble only when DragLayer allows drawing and none is attached, posting to the main
     * thread when called from elsewhere.
     */
    private void showOverlay() {
        if (DragLayer.isShouldDrawView()) {
            if (!isOverlayActive()) runOnMainThread(this::addOverlayView);
        }
    }

    private VpnConnectionManager getAppComponent() {
        return ((App) getApplication()).getSubscriptionManager();
    }

    /**
     * Builds window params for a square bubble of DragLayer's initial size at the top-left corner;
     * API 26 and later require TYPE_APPLICATION_OVERLAY, older levels use TYPE_PHONE.
     */
    public static WindowManager.LayoutParams createOverlayParams() {
        int layoutType = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(DragLayer.getInitialWindowSize(), DragLayer.getInitialWindowSize(), layoutType, 262696, -3);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.horizontalMargin = 0f;
        layoutParams.horizontalWeight = 0f;
        layoutParams.verticalMargin = 0f;
        layoutParams.verticalWeight = 0f;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.windowAnimations = 0;
        layoutParams.layoutAnimationParameters = null;
        // Disable the window move animation through the hidden private flag
        try {
            Class<?> paramsClass = layoutParams.getClass();
            // getField finds public members only; if either lookup or write throws, the exception
            // is swallowed and the params keep the default move animation.
            Field privateFlags = paramsClass.getField("privateFlags");
            Field privateFlagNoMove = paramsClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int currentPrivateFlags = privateFlags.getInt(layoutParams);
            int noAnimationFlag = privateFlagNoMove.getInt(layoutParams);
            privateFlags.set(layoutParams, currentPrivateFlags | noAnimationFlag);
        } catch (Exception e) {
            //ignore
        }
        return layoutParams;
    }

    public static boolean isOverlayActive() {
        return overlayShown && overlayView != null;
    }

    /**
     * Stricter than isOverlayActive: the attached bubble must also show a non-default background
     * and not be tapped while paused, unless a countdown is running.
     */
    public static boolean isOverlayInProgress() {
        Log.d("GamingService", "isOverlayProgress: countdown thread isStarted=" + countdownRunning);
        return (overlayShown && overlayView != null && !overlayView.isBackgroundDrawableDefault() && !overlayView.isClickedWhenPaused()) || countdownRunning;
    }

    /**
     * overlayView is set before addView, so if addView throws it keeps the inflated view while
     * overlayShown stays false, and isOverlayActive reports false.
     */
    private void addOverlayView() {
        WindowManager systemService = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        if (systemService != null) {
            LayoutInflater from = LayoutInflater.from(getApplicationContext());
            DragLayer drawer = (DragLayer) from.inflate(R.layout.notification_overlay, null, false);
            overlayView = drawer;
            drawer.setGamingService(this);
            // Lets the service's statics be cleared however the window manager detaches the view.
            drawer.addOnAttachStateChangeListener(new OverlayAttachListener(this));
            try {
                systemService.addView(drawer, createOverlayParams());
                overlayShown = true;
            } catch (Exception e) {
                Log.e("GamingService", "Error while adding game booster overlay.", e);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onSessionFinished(boolean isFromMenu, boolean fromService, boolean connectToVpn) {
        // The session is kept only when a non-service call arrives while an attached bubble was
        // tapped while paused; for example, fromService false with a paused, tapped bubble does
        // nothing.
        if (fromService || !isOverlayActive() || !overlayView.isClickedWhenPaused()) {
            Log.d("GamingService", " \"" + gamePackage + "\" package finished.");
            endSession(overlayView, isFromMenu, connectToVpn);
            ((App) getApplication()).getSessionListener().onSessionEnded();
        }
    }

    /**
     * The passed DragLayer is used when the static reference is already gone, so teardown can
     * still remove that bubble; afterwards it either opens the main screen to disconnect or shows
     * a toast.
     */
    public void endSession(DragLayer dragLayer, boolean isFromMenu, boolean connectToVpn) {
        if (overlayView == null) overlayView = dragLayer;
        String state = isFromMenu ? "Bubble_AfterGame_Menu_end" : "Bubble_AfterGame_Session_end";
        Analytics.newEventBuilder(getApplicationContext(), state).log();
        DragLayer.setShouldDrawView(true);
        DragLayer.cancelNotification(getApplicationContext());
        if (isOverlayActive()) overlayView.hideOverlayAndRemove(false);
        countdownRunning = false;
        if (connectToVpn)
            NotificationHelper.startMainWithDisconnect(this, getAppComponent(), gamePackage, "endSession");
        else {
            ToastUtils.makeText(this, R.string.persistent_notification_session_ended, Toast.LENGTH_LONG).show();
        }
        overlayView = null;
        overlayShown = false;
        gamePackage = "";
        setGameState(GameState.GAME_FINISHED);
    }

    public GameState getGameState() {
        return sessionManager.getGameState();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (overlayView != null) {
            overlayView.handleConfigChange(newConfig);
        }
        NotificationHelper.showForegroundNotification(this);
    }

    /**
     * Runs inline on the main thread; otherwise posts to a Handler on the main looper, so the
     * runnable runs later and the caller does not wait.
     */
    private void runOnMainThread(Runnable runnable) {
        if (BgnUtils.isMainThread()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.showForegroundNotification(this);
        sessionManager = GameDetector.init((App) getApplication(), this, this);
        sessionTracker = new SessionTracker();
        gameDetector = GameDetector.getInstance();
        // Home and recent-apps presses reach onFocusChanged until onDestroy removes the listener.
        HomeKeyReceiver.registerListener(this, this);
        // These four actions match the branches in actionReceiver; a new action must be added in
        // both places.
        IntentFilter filter = new IntentFilter();
        filter.addAction("removeBubble");
        filter.addAction("finishIfNecessary");
        filter.addAction("ignorePackage");
        filter.addAction("finishNoOpen");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure to unregister is printed and ignored so destruction continues.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HomeKeyReceiver.addListener(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With auto VPN off, the service leaves the foreground and returns without handling the
        // intent.
        if (!AppPreferences.getInstance(this).isAutoVpnEnabled()) {
            stopForeground(true);
            return Service.START_NOT_STICKY;
        }
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Intent activity = null;
            switch (action) {
                case "updateNotification":
                    if (getAppComponent().isDisconnected())
                        NotificationHelper.showForegroundNotification(this);
                    break;
                case "mobi.evnetor.gamingvpn.DISCONNECT_VPN":
                    // Passes fromService true, so onSessionFinished skips the paused-bubble check,
                    // and connectToVpn true, so endSession opens the main screen with a
                    // disconnect.
                    onSessionFinished(false, true, true);
                    Analytics.newEventBuilder(this, "Notif_vpn_disconnect_click").log();
                    break;
                case "mobi.evnetor.gamingvpn.TRY_FASTER_VPN":
                    SubscriptionState subscriptionState = PurchaseManager.INSTANCE.getSubscriptionState();
                    // Account hold and grace period are grouped; in those states, or while billing
                    // is active, this action does nothing at all.
                    boolean subscriptionOnHold = subscriptionState == SubscriptionState.ACCOUNT_HOLD || subscriptionState == SubscriptionState.GRACE_PERIOD;
                    boolean billingActive = PurchaseManager.INSTANCE.getBillingActive();
                    if (!subscriptionOnHold && !billingActive) {
                        if (sessionManager != null) sessionManager.prepareDetection();
                        // A started or detected game resumes the bubble and stops the countdown;
                        // otherwise a running attached bubble is removed and the VPN disconnected;
                        // otherwise a leftover game package triggers a full reset and disconnect.
                        if (getGameState() == GameState.GAME_STARTED || getGameState() == GameState.GAME_DETECTED) {
                            if (isOverlayActive() && !overlayView.isClickedWhenPaused()) overlayView.resume();
                            if (countdownThread != null) countdownThread.interrupt();
                        } else if (isOverlayActive()) {
                            if (!overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault()) {
                                overlayView.hideOverlayAndRemove(false);
                                getAppComponent().disconnect();
                            }
                        } else if (!TextUtils.isEmpty(gamePackage)) {
                            if (countdownThread != null) countdownThread.interrupt();
                            DragLayer.setShouldDrawView(true);
                            DragLayer.cancelNotification(getApplicationContext());
                            countdownRunning = false;
                            overlayView = null;
                            overlayShown = false;
                            gamePackage = "";
                            setGameState(GameState.GAME_FINISHED);
                            getAppComponent().disconnect();
                        }
                        // startActivities builds a back stack with MainActivity under the premium
                        // slides, so leaving the slides lands on the main screen.
                        activity = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivities(new Intent[]{activity, new Intent(this, PremiumSlidesActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("redirectSubscription", "redirectNotification")});
                        Analytics.newEventBuilder(this, "Notif_try_faster_vpn_click").log();
                    }
                    break;

                // Same state handling as TRY_FASTER_VPN, but it runs whatever the subscription
                // state; that state only picks the destination, the main screen alone when on hold
                // or billing active, else main screen plus premium slides.
                case "notificationContentTrialClick":
                    if (sessionManager != null) sessionManager.prepareDetection();
                    if (getGameState() == GameState.GAME_STARTED || getGameState() == GameState.GAME_DETECTED) {
                        if (isOverlayActive() && !overlayView.isClickedWhenPaused()) overlayView.resume();
                        if (countdownThread != null) countdownThread.interrupt();
                    } else if (isOverlayActive()) {
                        if (!overlayView.isClickedWhenPaused() && !overlayView.isBackgroundDrawableDefault()) {
                            overlayView.hideOverlayAndRemove(false);
                            getAppComponent().disconnect();
                        }
                    } else if (!TextUtils.isEmpty(gamePackage)) {
                        if (countdownThread != null) countdownThread.interrupt();
                        DragLayer.setShouldDrawView(true);
                        DragLayer.cancelNotification(getApplicationContext());
                        countdownRunning = false;
                        overlayView = null;
                        overlayShown = false;
                        gamePackage = "";
                        setGameState(GameState.GAME_FINISHED);
                        getAppComponent().disconnect();
                    }
                    SubscriptionState subState = PurchaseManager.INSTANCE.getSubscriptionState();
                    boolean subOnHold = subState == SubscriptionState.ACCOUNT_HOLD || subState == SubscriptionState.GRACE_PERIOD;
                    boolean billingConnected = PurchaseManager.INSTANCE.getBillingActive();
                    if (subOnHold || billingConnected) {
                        activity = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(activity);
                    } else {
                        activity = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivities(new Intent[]{activity, new Intent(this, PremiumSlidesActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("redirectSubscription", "redirectNotification")
                        });
                    }
                    Analytics.newEventBuilder(this, "Notif_AutoVpn_click").log();
                    break;
                case "mobi.evnetor.gamingvpn.OVERLAY_ACTION":
                    // Drawing is re-enabled first, because showOverlay adds nothing while
                    // DragLayer's draw flag is off.
                    DragLayer.setShouldDrawView(true);
                    DragLayer.cancelNotification(this);
                    showOverlay();
                    break;
                default:
                    NotificationHelper.showForegroundNotification(this);
            }

        }
        // Runs after every handled action, so a disconnected VPN refreshes the foreground
        // notification even when a case already did so.
        if (getAppComponent().isDisconnected())
            NotificationHelper.showForegroundNotification(this);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DummyActivity.launch(this);
    }

    /**
     * Relaunches the game through its launcher intent; any exception from the lookup or launch is
     * logged and nothing else happens.
     */
    public void resumeSession() {
        if (!TextUtils.isEmpty(gamePackage)) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(gamePackage));
                Analytics.newEventBuilder(getApplicationContext(), "Bubble_AfterGame_Menu_resume").log();
            } catch (Exception ignored) {
                Log.e(logTag, "resumeSession: " + gamePackage);
            }
        }
    }

    public void setGameState(GameState gameState) {
        sessionManager.setGameState(gameState);
    }

    /**
     * Bound clients receive the service instance itself and call its methods in-process.
     */
    public class ServiceBinder extends Binder {
        public GamingService getService() {
            return GamingService.this;
        }
    }
}
