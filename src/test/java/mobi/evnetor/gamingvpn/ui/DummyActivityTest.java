package mobi.evnetor.gamingvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.data.service.GamingService;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DummyActivityTest extends AppTestBase {
    private ServiceController<GamingService> service;

    @After
    public void destroyService() {
        if (service != null) service.destroy();
    }

    /** The user swipes the app's task away while the game service runs: the service opens the invisible screen in a
     * new task, and that screen closes itself at once. */
    @Test
    public void closesItselfWhenTheServiceTaskIsRemoved() {
        App app = (App) RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(GamingService.class).create();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before the task went
        }
        service.get().onTaskRemoved(new Intent(app, MainActivity.class));

        Intent dummy = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), dummy.getComponent().getClassName());
        assertTrue((dummy.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(Robolectric.buildActivity(DummyActivity.class, dummy).create().get().isFinishing());
    }
}
