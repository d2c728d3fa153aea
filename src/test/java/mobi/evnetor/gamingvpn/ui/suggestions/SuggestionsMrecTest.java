/*
 * Opens the suggestions screen twice. The first time the debug flag test_ads is on and ads fill;
 * the second time both are off. Each time the test checks which ad unit the MREC in the ad
 * container requests and whether its card is visible. The fill switch is global and is set back to
 * no fill after each test.
 */
package mobi.evnetor.gamingvpn.ui.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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
public class SuggestionsMrecTest extends AppTestBase {
    @After
    public void reset() {
        // Keeps later tests from inheriting ads that fill.
        MobileAds.setFillForTest(false);
    }

    private SuggestionsActivity open() {
        SuggestionsActivity screen = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        // One second on the paused main looper lets the config become ready and the ad request
        // complete before the screen is returned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    /** Once the config is ready the MREC is requested with the unit test_ads picks; its card shows when it loads, not on no fill. */
    @Test
    public void mrecCardShowsWhenTheAdLoads() {
        // This flag decides which unit the MREC asks for. It is set before open, so the new screen
        // reads it.
        DebugPanel.setFlag((App) RuntimeEnvironment.getApplication(), "test_ads", true);
        MobileAds.setFillForTest(true);
        SuggestionsActivity screen = open();
        AdView ad = (AdView) ((ViewGroup) screen.findViewById(R.id.adContainer)).getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/6300978111", ad.getAdUnitId());
        // With fill on, the loaded ad makes its card visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adCardView).getVisibility());

        // Both switches go off before the second screen is built, because the unit and the card
        // state are decided when it opens.
        MobileAds.setFillForTest(false);
        DebugPanel.setFlag((App) RuntimeEnvironment.getApplication(), "test_ads", false);
        screen = open();
        ad = (AdView) ((ViewGroup) screen.findViewById(R.id.adContainer)).getChildAt(0);
        assertEquals("YOUR_MREC_AD_UNIT_ID", ad.getAdUnitId());
        // isShown is used because a hidden card or a hidden ancestor both mean no MREC is on
        // screen.
        assertFalse(screen.findViewById(R.id.adCardView).isShown());
    }
}
