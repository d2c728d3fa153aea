package mobi.evnetor.gamingvpn.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.boost.GameState;

@RunWith(RobolectricTestRunner.class)
public class GameDetectionTest extends AppTestBase {
    private ServiceController<GamingService> controller;

    @After
    public void destroyService() throws Exception {
        if (controller != null) controller.destroy();
        GameServiceTestSupport.restore((App) RuntimeEnvironment.getApplication());
    }

    /** A game brought to the front is detected from the usage events, checked again 1.5 s later and, with the VPN on, opens the connecting screen for it. */
    @Test
    public void gameInFrontOpensConnectingScreenAfterRecheck() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        GameServiceTestSupport.vpnConnected(app);
        controller = Robolectric.buildService(GamingService.class).create();

        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(GameServiceTestSupport.GAME, System.currentTimeMillis() - 100, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GameServiceTestSupport.GAME, started.getStringExtra("packageName"));
        assertEquals("calledFromService", started.getStringExtra("extraCaller"));
        assertEquals(GameState.GAME_DETECTED, controller.get().getGameState());
    }
}
