/*
 * Checks that the main screen's key views are shown, that the toolbar's menu icon opens the
 * navigation drawer, and that each drawer item starts the activity or adds the dialog it is meant
 * to. select taps an item, idles and returns the next started intent. settle steps the drawer's
 * slide animation so that isDrawerOpen reports the settled state.
 */
package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import java.util.concurrent.TimeUnit;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import app.about.AboutDialogFragment;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;
import mobi.evnetor.gamingvpn.utils.LegalUrls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest extends AppTestBase {
    /** The main screen's views; the toolbar's menu icon opens the drawer; each drawer item opens what its handler names. */
    @Test
    public void drawerItemsOpenTheirTargets() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view's resource entry name is the failure message, so a failure names the view that
        // is not shown.
        for (int id : new int[] {R.id.toolbar, R.id.connect_button, R.id.serverFlagImageView, R.id.serverNameTextView, R.id.premiumButton}) {
            assertTrue(main.getResources().getResourceEntryName(id), main.findViewById(id).isShown());
        }
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child with no id of its own, so every
        // ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        assertEquals(SubscriptionActivity.class.getName(), select(main, R.id.pro_version_menu_item).getComponent().getClassName());
        main.navigationView.getMenu().performIdentifierAction(R.id.servers_menu_item, 0);
        ShadowActivity.IntentForResult servers = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ServerListActivity.class.getName(), servers.intent.getComponent().getClassName());
        // The servers item starts its screen for a result, with request code 1000.
        assertEquals(1000, servers.requestCode);
        // Takes the servers start off the started-activity queue, so the next select returns the
        // settings intent.
        shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), select(main, R.id.settings_menu_item).getComponent().getClassName());
        Intent mail = select(main, R.id.feedback_menu_item);
        // Feedback starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(LegalUrls.INSTANCE.getPrivacyUrl(), select(main, R.id.privacy_menu_item).getDataString());
        assertEquals(LegalUrls.INSTANCE.getTermsUrl(), select(main, R.id.terms_menu_item).getDataString());
        // The rate item starts no activity; it adds the "k25" dialog fragment.
        select(main, R.id.rate_menu_item);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("k25").isAdded());
        select(main, R.id.about_menu_item);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(AboutDialogFragment.TAG).isAdded());
        settle(main);
        // After the items have been chosen, the drawer has closed once its animation is settled.
        assertTrue(!main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide animation frames (nothing draws under Robolectric). */
    private static void settle(MainActivity main) {
        // Forty frames of 16 ms cover about 640 ms of animation time. Each computeScroll moves the
        // drawer's scroller on by one frame.
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
    }

    private static Intent select(MainActivity main, int itemId) {
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }
}
