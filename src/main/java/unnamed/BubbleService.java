/*
 * Shows a draggable bubble as an overlay window and lets notification actions and local broadcasts
 * remove it, end the VPN session or open the app's screens. The static chatHead and isChatActive
 * pair is the process-wide record of that one window. onCreate takes the singleton
 * BubbleController and registers removeBubbleReceiver for four local actions. onDestroy
 * unregisters it, then registers or drops the shared close-system-dialogs receiver depending on
 * whether other service instances remain. onStartCommand routes each intent by action and attaches
 * the overlay on the main thread; endSession and the removeBubble broadcast both remove the window
 * and set the controller to GAME_FINISHED.
 */
package unnamed;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.boost.GameState;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.DummyActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;
import mobi.evnetor.gamingvpn.ui.views.DragLayer;

/**
 * The bubble Service that runs in the background to display the Bubble when in a boosted game.
 */
public final class BubbleService extends Service implements BubbleHost {

    /**
     * The reference to the ChatHead view.
     */
    public static DragLayer chatHead;
    /**
     * Flag that sets if the ChatHead is being displayed or not.
     */
    public static boolean isChatActive;
    /**
     * Controller that does the actual logic of the bubble.
     */
    public BubbleController bubbleController;
    /**
     * Custom Binder that wraps the service.
     *
     * @see ServiceBinder
     */
    public final ServiceBinder mBinder = new ServiceBinder();

    /**
     * Getter for the flag that checks if chatHead is active.
     *
     * @return <code>true</code> if it is active, otherwise <code>false</code>.
     */
    public static boolean isBubbleActive() {
        // Both must hold because attachOverlay assigns chatHead before addView, so a non-null
        // chatHead alone does not prove the window was added.
        return isChatActive && chatHead != null;
    }

    /**
     * Getter for the flag that checks if ChatHead is usable.
     *
     * @return <code>true</code> if it is active, not being dragged and does not have flag 256, otherwise <code>false</code>.
     */
    public static boolean isBubbleUsable() {
        // Adds not-dragging and not-paused to the isBubbleActive test; the two finish broadcasts
        // apply the same test inline before calling finish.
        return isChatActive && chatHead != null && !chatHead.isDragging() && !chatHead.isPaused();
    }

    /**
     * Getter for the app's state.
     *
     * @return The {@link VpnConnectionManager} object which has the state of the app.
     */
    public VpnConnectionManager getVpnManager() {
        return ((App) getApplication()).vpnManager;
    }

    /**
     * Getter for the current game state of the bubble controller.
     *
     * @return The current state, or {@link GameState#UNKNOWN} if none is set.
     */
    public GameState getGameState() {
        BubbleController controller = bubbleController;
        // Reads under controller.lock so the read is serialized with any code synchronizing on
        // that lock; bubbleController must already be set by onCreate, or this throws
        // NullPointerException.
        synchronized (controller.lock) {
            GameState state = controller.state;
            if (state == null) {
                state = GameState.UNKNOWN;
            }
            return state;
        }
    }

    /**
     * Handles the local broadcasts that remove the bubble, finish the session or ignore a package.
     */
    public final BroadcastReceiver removeBubbleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that lack a context, intent or action, so the equals calls below
            // never run on null.
            if (context == null || intent == null || intent.getAction() == null)
                return;
            final String action = intent.getAction();
            // bubbleController is assigned in onCreate before this receiver is registered, so it
            // is non-null here even without the check the other actions make; the game is marked
            // finished whether or not a bubble was showing.
            if (action.equals("removeBubble")) {
                DragLayer.setShouldDrawView(true);
                DragLayer.cancelNotification(BubbleService.this);
                if (isBubbleActive()) {
                    chatHead.hideOverlayAndRemove(false);
                    // Clearing the statics makes isBubbleActive false, which a later
                    // OVERLAY_ACTION requires before it attaches a fresh bubble.
                    isChatActive = false;
                    chatHead = null;
                }
                bubbleController.setState(GameState.GAME_FINISHED);
            } else if (action.equals("finishIfNecessary")) {
                if (bubbleController == null)
                    return;
                if (isBubbleActive() && !chatHead.isPaused() && !chatHead.isDragging())
                    bubbleController.finish(true);
            } else if (action.equals("finishNoOpen")) {
                if (bubbleController == null)
                    return;
                if (isBubbleActive() && !chatHead.isPaused() && !chatHead.isDragging())
                    bubbleController.finish(false);
            } else if (action.equals("ignorePackage")) {
                if (bubbleController == null)
                    return;
                intent.getStringExtra("packageName");
            }
        }
    };

    /**
     * Method that creates the {@link WindowManager.LayoutParams} for the overlay view.
     *
     * @return An instance of {@link WindowManager.LayoutParams} with all needed properties (for the Overlay).
     */
    public static WindowManager.LayoutParams createOverlayParams() {
        int mParamType;
        // Android O and later only accept TYPE_APPLICATION_OVERLAY for app overlay windows;
        // earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParamType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParamType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Square window of DragLayer's initial size; not focusable and not touch-modal, so keys
        // and touches outside it go to the app below, while FLAG_WATCH_OUTSIDE_TOUCH still reports
        // an outside touch to the view.
        WindowManager.LayoutParams baseParams = new WindowManager.LayoutParams(
                DragLayer.getInitialWindowSize(), DragLayer.getInitialWindowSize(),
                mParamType,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, so the
        // bubble starts at 0,0.
        baseParams.gravity = Gravity.TOP | Gravity.LEFT;
        baseParams.horizontalMargin = 0f;
        baseParams.horizontalWeight = 0f;
        baseParams.verticalMargin = 0f;
        baseParams.verticalWeight = 0f;
        baseParams.x = 0;
        baseParams.y = 0;
        baseParams.windowAnimations = 0;
        baseParams.layoutAnimationParameters = null;
        // privateFlags and PRIVATE_FLAG_NO_MOVE_ANIMATION are hidden fields, so reflection ORs the
        // no-move-animation bit in; if either lookup or access fails, the exception is swallowed
        // and the params come back without the bit.
        try {
            Class<?> layoutParams = WindowManager.LayoutParams.class;
            Field privateFlags = layoutParams.getField("privateFlags");
            Field noMoveAnim = layoutParams.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int integer = privateFlags.getInt(baseParams);
            int value = noMoveAnim.getInt(baseParams);

            privateFlags.set(baseParams, integer | value);
        } catch (Exception ignored) {
        }
        return baseParams;
    }

    /**
     * Inflates the bubble and adds it as an overlay window, on the main thread. chatHead is set
     * before the add; isChatActive only after the add succeeds.
     */
    private void attachOverlay() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        if (windowManager == null) return;
        // Inflated with no parent because the window manager becomes the view's parent in addView.
        DragLayer overlay = (DragLayer) LayoutInflater.from(getApplicationContext()).inflate(R.layout.notification_overlay, null, false);
        chatHead = overlay;
        try {
            windowManager.addView(overlay, createOverlayParams());
            isChatActive = true;
        } catch (Exception e) {
            // A failed add is only printed and isChatActive is left unchanged, so if it was false,
            // isBubbleActive stays false and the next OVERLAY_ACTION can try again.
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards the new configuration to whatever bubble was inflated, even one whose window
        // add failed, then re-posts the foreground notification.
        if (chatHead != null)
            chatHead.handleConfigChange(newConfig);
        VpnNotifications.showForegroundNotification(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endSession(boolean endAppUsage, boolean stopVpn) {
        if (chatHead == null)
            chatHead = chatHead;
        com.syvano.analytics.Analytics.newEventBuilder(getApplicationContext(), endAppUsage ? "Bubble_AfterGame_Menu_end" : "Bubble_AfterGame_Session_end").log();
        DragLayer.setShouldDrawView(true);
        DragLayer.cancelNotification(getApplicationContext());
        // Only a window that was actually added is removed; chatHead and isChatActive are cleared
        // below either way, so a leftover from a failed add is dropped too.
        if (isBubbleActive())
            chatHead.hideOverlayAndRemove(false);
        // stopVpn true launches the disconnect flow; false leaves the VPN alone here and only
        // shows a long toast.
        if (stopVpn)
            VpnNotifications.launchDisconnect(this, getVpnManager());
        else
            Toast.makeText(this, getResources().getText(R.string.vpn_disconnected_while_boosted), Toast.LENGTH_LONG).show();
        chatHead = null;
        isChatActive = false;
        bubbleController.setState(GameState.GAME_FINISHED);
        GameServiceConnector serviceConnector = ((App) getApplication()).appStateTracker;
        serviceConnector.execute(new GameServiceAction(serviceConnector, 3));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        VpnNotifications.showForegroundNotification(this);
        App application = (App) getApplication();
        // BubbleController.instance is created once per process and reused, so a recreated service
        // keeps the existing controller and its state.
        if (BubbleController.instance == null) {
            BubbleController.instance = new BubbleController(application, this, this);
        }
        bubbleController = BubbleController.instance;
        // SessionTracker and ServiceInitializer are constructed without keeping a reference, so
        // only their constructors' side effects matter.
        new SessionTracker();
        new ServiceInitializer((App) getApplication());
        // These actions must match the strings tested in removeBubbleReceiver; an action left out
        // of the filter never reaches it.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("removeBubble");
        filter.addAction("finishIfNecessary");
        filter.addAction("ignorePackage");
        filter.addAction("finishNoOpen");
        LocalBroadcastManager.getInstance(this).registerReceiver(removeBubbleReceiver, filter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(removeBubbleReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After this instance is removed, an empty list means no service needs the
        // close-system-dialogs receiver, so it is unregistered; otherwise it is registered if it
        // is not already.
        ArrayList<BubbleService> services = SystemDialogsReceiver.services;
        services.remove(this);
        SystemDialogsReceiver systemReceiver = SystemDialogsReceiver.instance;
        if (services.size() == 0) {
            Context context = this;

            // Uses the application context when there is one, since this service's own context is
            // being torn down.
            if (getApplicationContext() != null)
                context = getApplicationContext();

            // The registered flag avoids unregistering a receiver that isn't registered, which
            // throws IllegalArgumentException; any exception is still swallowed and the flag
            // reset.
            if (systemReceiver.registered) {
                try {
                    context.unregisterReceiver(systemReceiver);
                } catch (Exception ignored) {

                }
                systemReceiver.registered = false;
            }
        } else {
            Context context = this;

            if (getApplicationContext() != null)
                context = getApplicationContext();

            if (!systemReceiver.registered) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ReceiverCompat.registerExported(context, systemReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } else {
                    context.registerReceiver(systemReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
                systemReceiver.registered = true;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PrefsStore prefsStore = PrefsStore.get(this);
        // With the feature off in prefs, the service leaves foreground, removing its notification,
        // and handles no action.
        if (!prefsStore.isEnabled()) {
            stopForeground(true);
            return START_NOT_STICKY;
        }
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "mobi.evnetor.gamingvpn.OVERLAY_ACTION":
                    DragLayer.setShouldDrawView(true);
                    DragLayer.cancelNotification(this);
                    if (DragLayer.isShouldDrawView() && !isBubbleActive()) {
                        // Window and view work must happen on the main thread, so the attach runs
                        // inline there and is posted to the main looper otherwise.
                        Runnable runnable = BubbleService.this::attachOverlay;
                        if (GlobalState.isMainThread())
                            runnable.run();
                        else
                            new Handler(Looper.getMainLooper()).post(runnable);
                    }
                    break;
                case "mobi.evnetor.gamingvpn.DISCONNECT_VPN":
                    // The notification's disconnect action ends the session with stopVpn true,
                    // removing the bubble and starting the disconnect.
                    endSession(false, true);
                    com.syvano.analytics.Analytics.newEventBuilder(this, "Notif_vpn_disconnect_click").log();
                    break;
                case "updateNotification":
                    if (getVpnManager().isIdle())
                        VpnNotifications.showForegroundNotification(this);
                    break;
                case "mobi.evnetor.gamingvpn.TRY_FASTER_VPN":
                case "notificationContentTrialClick": {
                    // Both actions share this case; tryFasterVpn tells them apart for the early
                    // exit, the activities started and the analytics event name.
                    boolean tryFasterVpn = "mobi.evnetor.gamingvpn.TRY_FASTER_VPN".equals(intent.getAction());
                    // The try faster action does nothing while the subscription is on hold, in grace period or active
                    if (tryFasterVpn && (SubscriptionManager.status == SubscriptionState.ACCOUNT_HOLD
                            || SubscriptionManager.status == SubscriptionState.GRACE_PERIOD || SubscriptionManager.isSubscribed))
                        break;
                    // Makes sure the controller has an active session and clears dismissed before
                    // the bubble is examined.
                    if (bubbleController != null) {
                        if (bubbleController.session == null) {
                            bubbleController.session = new SessionState();
                            bubbleController.session.active = true;
                        }
                        bubbleController.dismissed = false;
                    }

                    // During a started or detected game an unpaused bubble is resumed; otherwise
                    // an active bubble that is neither paused nor dragged is removed and
                    // runWhenConnected is called.
                    if (getGameState() == GameState.GAME_STARTED || getGameState() == GameState.GAME_DETECTED) {
                        if (isBubbleActive() && !chatHead.isPaused())
                            chatHead.resume();
                    } else if (isBubbleActive()) {
                        if (!chatHead.isPaused() && !chatHead.isDragging()) {
                            chatHead.hideOverlayAndRemove(false);
                            getVpnManager().runWhenConnected();
                        }
                    } else if (!TextUtils.isEmpty("")) {
                        DragLayer.setShouldDrawView(true);
                        DragLayer.cancelNotification(getApplicationContext());
                        chatHead = null;
                        isChatActive = false;
                        bubbleController.setState(GameState.GAME_FINISHED);
                        getVpnManager().runWhenConnected();
                    }
                    Intent broadcastIntent = new Intent(BubbleService.this, MainActivity.class);
                    broadcastIntent = broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent premiumIntent = new Intent(BubbleService.this, PremiumSlidesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("redirectSubscription", "redirectNotification");
                    // Example: a try-faster click only gets here when not on hold, in grace or
                    // subscribed, so it opens MainActivity with the premium slides on top; a trial
                    // click does the same for such a user, while an on-hold, grace-period or
                    // subscribed user gets MainActivity alone with CLEAR_TOP.
                    if (tryFasterVpn || (SubscriptionManager.status != SubscriptionState.ACCOUNT_HOLD
                            && SubscriptionManager.status != SubscriptionState.GRACE_PERIOD && !SubscriptionManager.isSubscribed))
                        startActivities(new Intent[]{broadcastIntent, premiumIntent});
                    else
                        startActivity(broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    com.syvano.analytics.Analytics.newEventBuilder(this, tryFasterVpn ? "Notif_try_faster_vpn_click" : "Notif_AutoVpn_click").log();
                    break;
                }
                default:
                    VpnNotifications.showForegroundNotification(this);
                    break;
            }
        }
        if (getVpnManager().isIdle())
            VpnNotifications.showForegroundNotification(this);

        // Not sticky, so after the process is killed the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // Swiping the app's task away starts DummyActivity; FLAG_ACTIVITY_NEW_TASK is required
        // when a service starts an activity.
        startActivity(new Intent(BubbleService.this, DummyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Class for the Custom binder.
     * <p>
     * The instance of this object will be returned by the service when binding to this service.
     */
    public final class ServiceBinder extends Binder {
    }
}
