package mobi.evnetor.gamingvpn.ui.main.afterboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AfterBoostScoreTest extends AppTestBase {

    private static void install(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** The after-boost list's protection row: the score of the installed companion apps and the count of missing ones. */
    @Test
    public void protectionRowShowsScoreOfInstalledCompanions() {
        install("com.syvano.hypervpn");
        install("com.martianmode.applock");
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
