/*
 * Hosts the after-boost fragment in a bare activity, with ad filling switched on or off, and finds
 * the MREC cell in its list. The test expects the cell only when ads fill, and it must carry the
 * app's default unit. The fill switch is global, so reset puts it back to no fill after each test.
 */
package mobi.evnetor.gamingvpn.ui.main.afterboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AfterBoostMrecTest extends AppTestBase {
    @After
    public void reset() {
        // The fill switch is process-wide, so leaving it on would change what later tests' ad
        // requests receive.
        MobileAds.setFillForTest(false);
    }

    /** The MREC cell of the after-boost list, with the app's defaults and ads filling or not; null when there is none. */
    private AdView shownMrec(boolean fill) {
        MobileAds.setFillForTest(fill);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                AfterBoostFragment.newInstance(AfterBoostAdapter.ConnectionState.DISCONNECTED, "Frankfurt", "")).commitNow();
        // Moves the paused main looper one second ahead, so the ad request and its fill result
        // arrive before the container is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View container = host.findViewById(R.id.adContainer);
        // The container can exist while its parent row is hidden, so a missing container and a
        // parent that is not shown both count as no MREC.
        if (container == null || !((View) container.getParent()).isShown()) return null;
        return (AdView) ((ViewGroup) container).getChildAt(0);
    }

    @Test
    public void mrecShowsOnlyWhenAdsFill() {
        AdView ad = shownMrec(true);
        assertNotNull(ad);
        assertEquals("YOUR_MREC_AD_UNIT_ID", ad.getAdUnitId());
        // Each call builds a new host and fragment, so this no-fill result does not depend on the
        // screen from the first call.
        assertNull(shownMrec(false));
    }
}
