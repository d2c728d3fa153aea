/*
 * Robolectric test of GamingService's foreground notification. It checks the notification channel,
 * and that the content action is routed back to the service itself. onStartCommand then turns that
 * action and the disconnect action into activity starts, while NotificationControllerActivity
 * relays the VPN notification's faster-server action and then closes.
 */
package mobi.evnetor.gamingvpn.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GameServiceNotificationTest extends AppTestBase {
    private ServiceController<GamingService> controller;

    @After
    public void destroyService() throws Exception {
        // The service is destroyed before restore resets the process-wide preferences.
        if (controller != null) controller.destroy();
        GameServiceTestSupport.restore((App) RuntimeEnvironment.getApplication());
    }

    /** The service runs in the foreground on gamingvpn_bg_2; its content action and the VPN notification's actions reach their handlers. */
    @Test
    public void foregroundNotificationAndItsActions() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        controller = Robolectric.buildService(GamingService.class).create();

        // Creating the service is enough for it to have posted a foreground notification.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("gamingvpn_bg_2", notification.getChannelId());
        // The intent wrapped in the PendingIntent targets GamingService, so a tap reaches
        // onStartCommand rather than opening a screen directly.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GamingService.class.getName(), content.getComponent().getClassName());

        // The content tap (trial click): the main screen under the premium slides.
        controller.withIntent(content).startCommand(0, 1);
        // The latest started activity comes first, so the slides are seen here and the main screen
        // under them is not checked.
        Intent slides = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumSlidesActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals("redirectNotification", slides.getStringExtra("redirectSubscription"));

        // Disconnect: the main screen with the disconnect request.
        controller.withIntent(new Intent(app, GamingService.class).setAction("mobi.evnetor.gamingvpn.DISCONNECT_VPN")).startCommand(0, 2);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("mobi.evnetor.gamingvpn.DISCONNECT_VPN", main.getAction());
        // Besides the disconnect action, the main screen is told to finish the boost.
        assertTrue(main.getBooleanExtra("finishBoost", false));

        // The VPN notification's "try a faster server" goes through NotificationControllerActivity.
        ActivityController<NotificationControllerActivity> trampoline = Robolectric.buildActivity(NotificationControllerActivity.class,
                new Intent(app, NotificationControllerActivity.class).setAction("mobi.evnetor.gamingvpn.TRY_FASTER_VPN")).create();
        // The trampoline starts the premium slides during create and finishes straight away.
        assertEquals(PremiumSlidesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trampoline.get().isFinishing());
    }
}
