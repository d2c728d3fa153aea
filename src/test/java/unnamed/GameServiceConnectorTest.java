/*
 * Checks that GameServiceConnector binds the companion's communication service only when that
 * package is installed. Robolectric is told to hand the CompanionBinder to any bind of that
 * component. A first connector created without the package must leave the count of bound
 * connections unchanged. After the package is installed, a second connector must bind and make an
 * onConnected call, which the binder records on its latch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameServiceConnectorTest extends AppTestBase {
    /** Stand-in for the companion app's GVCommunicationService binder: counts onConnected calls. */
    static final class CompanionBinder extends Binder {
        /**
         * Released by the first onConnected transaction; await lets the test wait with a time
         * limit instead of a fixed sleep.
         */
        final CountDownLatch connected = new CountDownLatch(1);

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws SecurityException when the parcel carries another interface token, so only
            // calls written through the IGVCommunicationInternal proxy get through.
            data.enforceInterface(IGVCommunicationInternal.DESCRIPTOR);
            if (code == IGVCommunicationInternal.Stub.TRANSACTION_onConnected) connected.countDown();
            // Every transaction code is answered as a success, so proxy calls other than
            // onConnected do not fail.
            reply.writeNoException();
            return true;
        }
    }

    /** Without the companion app nothing is bound; once it is installed its service is bound and told onConnected. */
    @Test
    public void bindsCompanionOnlyWhenInstalled() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        CompanionBinder companion = new CompanionBinder();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.example.gamebooster3",
                "com.example.gamebooster3.manager.service.communication.GVCommunicationService"), companion);
        shadowOf(Looper.getMainLooper()).idle();
        // Baseline taken after idling, so connections the app made at startup are not blamed on
        // the connector.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        new GameServiceConnector(app);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.gamebooster3";
        shadowOf(app.getPackageManager()).installPackage(info);
        GameServiceConnector connector = new GameServiceConnector(app);
        // Polls up to 50 times, about one second plus idling, so the service connection callback
        // gets its turn on the main looper.
        for (int i = 0; i < 50 && !connector.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The latch must drop within two seconds even if isConnected never turned true during the
        // loop.
        assertTrue(companion.connected.await(2, TimeUnit.SECONDS));
    }
}
