package mobi.evnetor.gamingvpn.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.List;

import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.views.DragLayer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.boost.GameState;

@RunWith(RobolectricTestRunner.class)
public class GameBubbleTest extends AppTestBase {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private ServiceController<GamingService> controller;

    /** The bubble and the session are static: end them with the service's own broadcast. */
    @After
    public void removeBubble() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("removeBubble"));
        idle(1000);
        if (controller != null) controller.destroy();
        GameServiceTestSupport.restore((App) RuntimeEnvironment.getApplication());
    }

    /** Robolectric does not draw overlay windows: the frames the bubble's animations wait for are drawn here. */
    private static void drawFrames(View bubble, int count) {
        for (int i = 0; i < count; i++) {
            bubble.getViewTreeObserver().dispatchOnDraw();
            idle(500);
        }
    }

    private static void tap(DragLayer bubble) {
        View container = bubble.findViewById(R.id.container);
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        float x = at[0] + container.getWidth() / 2f, y = at[1] + container.getHeight() / 2f;
        touch(bubble, MotionEvent.ACTION_DOWN, x, y);
        touch(bubble, MotionEvent.ACTION_UP, x, y);
    }

    private static List<View> windows(App app) {
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(WindowManager.class));
        return manager.getViews();
    }

    /** The user drags the bubble onto the delete target and drops it there. */
    private static void delete(App app, DragLayer bubble) {
        View container = bubble.findViewById(R.id.container);
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        float x = at[0] + container.getWidth() / 2f, y = at[1] + container.getHeight() / 2f;
        touch(bubble, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(bubble, MotionEvent.ACTION_MOVE, x + 30 * i, y + 150 * i);
            idle(50);
        }
        View target = windows(app).stream().filter(v -> !(v instanceof DragLayer)).findFirst().get();
        View delete = ((android.view.ViewGroup) target).getChildAt(1);
        int[] t = new int[2];
        delete.getLocationOnScreen(t);
        touch(bubble, MotionEvent.ACTION_MOVE, t[0] + delete.getWidth() / 2f, t[1] + delete.getHeight() / 2f);
        idle(500);
        touch(bubble, MotionEvent.ACTION_UP, t[0] + delete.getWidth() / 2f, t[1] + delete.getHeight() / 2f);
        idle(2000);
    }

    /** The game comes to the front and is detected; the connecting screen opened for it comes to the front, then the
     * game it launches: the service starts the session and shows the bubble. */
    private static DragLayer startGame(App app) {
        GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
        idle(2500);
        shadowOf(app).getNextStartedActivity();
        GameServiceTestSupport.inFront(app, app.getPackageName());
        idle(1000);
        GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
        idle(1500);
        return (DragLayer) windows(app).stream().filter(v -> v instanceof DragLayer).findFirst().get();
    }

    /** The overlay action shows the bubble (two windows); a tap in game shows the toast; dropped on the delete target it goes and the notification that brings it back is posted. */
    @Test
    public void overlayActionShowsBubbleThatCanBeTappedAndDeleted() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        controller = Robolectric.buildService(GamingService.class).create();
        controller.withIntent(new Intent(app, GamingService.class).setAction("mobi.evnetor.gamingvpn.OVERLAY_ACTION")).startCommand(0, 1);
        idle(1000);

        assertTrue(GamingService.isOverlayActive());
        DragLayer bubble = (DragLayer) windows(app).stream().filter(v -> v instanceof DragLayer).findFirst().get();
        tap(bubble);
        assertEquals(app.getString(R.string.boost_in_game_tap), ShadowToast.getTextOfLatestToast());

        delete(app, bubble);
        assertFalse(GamingService.isOverlayActive());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2442));
    }

    /** After the game a first tap pauses the countdown (no in-game toast), a second one opens the bubble's menu. */
    @Test
    public void tapsAfterGamePauseAndOpenMenu() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        controller = Robolectric.buildService(GamingService.class).create();
        controller.get().onGameStarted(GameServiceTestSupport.GAME);
        idle(1000);
        DragLayer bubble = (DragLayer) windows(app).stream().filter(v -> v instanceof DragLayer).findFirst().get();
        controller.get().onGameMovedBackground(GameServiceTestSupport.GAME);
        idle(1000);
        ShadowToast.reset();

        tap(bubble);
        assertTrue(bubble.isPaused());
        assertEquals(0, ShadowToast.shownToastCount());
        tap(bubble);
        assertTrue(bubble.isClickedWhenPaused());
    }

    /** A started game shows the bubble; when another app comes to the front, the bubble's countdown ends the session and
     * opens the main screen with the disconnect extras of the server the screens' connection manager holds. */
    @Test
    public void countdownAfterGameEndsSessionInMainScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        app.vpnManager.saveServer(new RemoteServer("Frankfurt", "", "127.0.0.2", true, "https://flags.test/de.png", false), null);
        controller = Robolectric.buildService(GamingService.class).create();
        DragLayer bubble = startGame(app);
        assertTrue(GamingService.isOverlayActive());

        GameServiceTestSupport.inFront(app, "com.example.notes");
        idle(1500);
        assertEquals(app.getString(R.string.gaming_vpn_will_end_in_10_seconds), ShadowToast.getTextOfLatestToast());
        drawFrames(bubble, 25);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("mobi.evnetor.gamingvpn.DISCONNECT_VPN", main.getAction());
        assertTrue(main.getBooleanExtra("finishBoost", false));
        assertEquals(GameServiceTestSupport.GAME, main.getStringExtra("lastGamePackageName"));
        assertEquals("Frankfurt", main.getStringExtra("lastActiveConnection"));
        assertEquals("https://flags.test/de.png", main.getStringExtra("remoteFlagUrl"));
        assertFalse(GamingService.isOverlayActive());
    }

    /** With the bubble deleted, leaving the game still gives the toast, and the service's own countdown ends the session. */
    @Test
    public void leavingGameWithoutBubbleEndsSessionAfterCountdown() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        controller = Robolectric.buildService(GamingService.class).create();
        delete(app, startGame(app));

        GameServiceTestSupport.inFront(app, "com.example.notes");
        idle(1500);
        assertEquals(app.getString(R.string.gaming_vpn_will_end_in_10_seconds), ShadowToast.getTextOfLatestToast());
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++, Thread.sleep(100)) {
            idle(100);
            main = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("mobi.evnetor.gamingvpn.DISCONNECT_VPN", main.getAction());
        assertEquals(GameState.GAME_FINISHED, controller.get().getGameState());
    }
}
