package mobi.evnetor.gamingvpn.ui.main.afterboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import app.debugpanel.DebugPanel;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AfterBoostMrecTest extends AppTestBase {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        MobileAds.setFillForTest(false);
    }

    /** The MREC cell of the after-boost list with the remote switch as given; null when there is none. */
    private AdView shownMrec(boolean mrecSwitchOn) {
        MobileAds.setFillForTest(true);
        // The remote_config option reads the switch's test key (default 1) instead of the live one (default -1).
        DebugPanel.setFlag(app, "remote_config", mrecSwitchOn);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                AfterBoostFragment.newInstance(AfterBoostAdapter.ConnectionState.DISCONNECTED, "Frankfurt", "")).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View container = host.findViewById(R.id.adContainer);
        if (container == null || !((View) container.getParent()).isShown()) return null;
        return (AdView) ((ViewGroup) container).getChildAt(0);
    }

    @Test
    public void mrecShowsOnlyWhenTheRemoteSwitchIsOn() {
        AdView ad = shownMrec(true);
        assertNotNull(ad);
        assertEquals("YOUR_MREC_AD_UNIT_ID", ad.getAdUnitId());
        assertNull(shownMrec(false));
    }
}
