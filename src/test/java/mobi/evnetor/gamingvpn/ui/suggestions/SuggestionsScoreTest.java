/*
 * Installs two companion packages, opens the suggestions screen, and checks each row's mark, the
 * total score and its colour, and the count of apps still missing. It then installs a third
 * package and checks that pausing and resuming the screen refreshes all of these. Row marks are
 * read by creating and binding a holder for each adapter position, without laying out the list.
 */
package mobi.evnetor.gamingvpn.ui.suggestions;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import unnamed.SuggestionsAdapter;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsScoreTest extends AppTestBase {

    /** The text each row of the list shows next to the app: "Installed" or the score it would add. */
    private static List<String> marks(SuggestionsActivity screen) {
        List<String> marks = new ArrayList<>();
        SuggestionsAdapter adapter = screen.adapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of view type 0 is made for each position, so nothing from an earlier
            // bind carries over to the next row.
            SuggestionsAdapter.Holder holder = adapter.createViewHolder(screen.recyclerView, 0);
            adapter.bindViewHolder(holder, i);
            marks.add(holder.score.getText().toString());
        }
        return marks;
    }

    private static String text(SuggestionsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Rows are Photo Vault, Guardilla VPN, Net Optimizer, AppLocker, DNS Changer; score, count and colour follow the installed ones. */
    @Test
    public void showsInstalledCompanionsAndTheirScore() {
        install("com.syvano.hypervpn", null);
        install("com.martianmode.applock", null);
        ActivityController<SuggestionsActivity> controller = Robolectric.buildActivity(SuggestionsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        SuggestionsActivity screen = controller.get();

        // The missing rows add 25 + 15 + 15 = 55, and with the installed 45 the total is 100.
        assertEquals(List.of("+25%", "Installed", "+15%", "Installed", "+15%"), marks(screen));
        assertEquals("45%", text(screen, R.id.percentageTextView));
        assertEquals(Color.parseColor("#ff9800"), ((TextView) screen.findViewById(R.id.percentageTextView)).getCurrentTextColor());
        // Three rows are not marked Installed.
        assertEquals("3 new suggestions", text(screen, R.id.new_suggestions_count));

        // One more installed while the screen is in the background: it refreshes on return.
        install("photo.vault.hide.safe.secret.gallery", null);
        // Pausing and resuming is the return from the background that must refresh the rows.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("Installed", "Installed", "+15%", "Installed", "+15%"), marks(screen));
        // The vault row's 25 is added to the earlier 45, giving 70.
        assertEquals("70%", text(screen, R.id.percentageTextView));
        // The colour changes as the score rises from 45 to 70.
        assertEquals(Color.parseColor("#ffc107"), ((TextView) screen.findViewById(R.id.percentageTextView)).getCurrentTextColor());
        assertEquals("2 new suggestions", text(screen, R.id.new_suggestions_count));
    }
}
