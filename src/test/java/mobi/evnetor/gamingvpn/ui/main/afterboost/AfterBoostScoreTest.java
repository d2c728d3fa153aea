package mobi.evnetor.gamingvpn.ui.main.afterboost;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfterBoostScoreTest extends AppTestBase {

    /** The after-boost list's protection row: the score of the installed companion apps and the count of missing ones. */
    @Test
    public void protectionRowShowsScoreOfInstalledCompanions() {
        install("com.syvano.hypervpn", null);
        install("com.martianmode.applock", null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        AfterBoostAdapter adapter = new AfterBoostAdapter(host, AfterBoostAdapter.ConnectionState.DISCONNECTED,
                "", "", "", host.getSupportFragmentManager(), true);
        // The protection row is the adapter's progress item (TYPE_PROGRESS, 7), bound as the list binds it.
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 7) {
                row = adapter.createViewHolder(list, 7);
                adapter.bindViewHolder(row, i);
            }
        }
        TextView score = row.itemView.findViewById(R.id.suggestionsPercentageTextView);
        TextView count = row.itemView.findViewById(R.id.suggestionsCountTextView);
        // 20 (VPN) + 25 (app lock) of 100; vault, net optimizer and DNS changer missing, shown one fewer to an unpaid user.
        assertEquals("45%", score.getText().toString());
        assertEquals("2 new suggestions", count.getText().toString());
    }
}
