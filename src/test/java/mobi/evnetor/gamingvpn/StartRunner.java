package mobi.evnetor.gamingvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import stub.category.CategoryServer;
import stub.serverlist.ServerListServer;
import unnamed.VpnConnectionManager;

/**
 * The start command: runs the app as Android would, with the stand-in list and category servers on this machine. The manifest's application is created first (by Robolectric),
 * then the launcher activity of the manifest's MAIN/LAUNCHER filter, then each activity the app starts.
 * Each screen is printed (class and visible texts) and drawn to target/screen-N-Name.png, once as it opens and
 * once after its timed steps (3 s), and again after each tap. Each service the app starts is created (once) and
 * started, as Android would, and printed with its foreground state; the VPN manager's bind of the tunnel service
 * (its one intent, which a connect starts too) is left as Robolectric has it.
 * Input: -Dtaps=id1,id2 taps those views (resource id names), in order, on the screen that shows them;
 * -Dgranted=true: overlay and usage access are allowed, as a user would in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRunner {
    @Test
    public void start() throws Exception {
        // the servers the app talks to, at the addresses its settings name (stubs/stub)
        ServerListServer.start("stubs/stub/serverlist/list-v3.json", 8089);
        CategoryServer.start(CategoryServer.readTable("stubs/stub/category/categories.txt"), 8093);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        if (Boolean.getBoolean("granted")) {
            // the user has allowed overlay and usage access in the system settings
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(app.getSystemService(AppOpsManager.class))
                    .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        Deque<String> taps = new ArrayDeque<>();
        for (String t : System.getProperty("taps", "").split(",")) if (!t.isEmpty()) taps.add(t);
        Deque<Intent> started = new ArrayDeque<>();
        started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int n = 0; !started.isEmpty() && n < 12; n++) {
            Intent intent = started.poll();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            show(activity);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            show(activity);
            while (!taps.isEmpty() && !activity.isFinishing()) {
                int id = app.getResources().getIdentifier(taps.peek(), "id", app.getPackageName());
                View top = front(activity);
                View view = id == 0 ? null : top.findViewById(id) != null ? top.findViewById(id) : activity.findViewById(id);
                if (view == null || !view.isShown()) break;
                System.out.println("tap " + taps.poll());
                view.performClick();
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                show(activity);
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) started.add(next);
                else System.out.println("intent " + next.getAction() + " " + next.getDataString());
            }
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next != VpnConnectionManager.Companion.getVpnIntent((mobi.evnetor.gamingvpn.ui.App) app)) start(next);
            }
        }
    }

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Android's part for a started service: created once, then each start reaches its onStartCommand. */
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
        Service service = services.get(name).withIntent(intent).startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("service " + name + (shadowOf(service).isForegroundStopped() ? " (stopped its foreground)" : " running in the foreground"));
    }

    private int shots;

    /** Prints the screen and draws it to target/screen-N-Name.png, N counting every view of a screen. */
    private void show(Activity activity) throws Exception {
        int n = shots++;
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        if (front(activity) != root) {
            root = front(activity);
            texts.append("\n  dialog:");
            collect(root, texts);
        }
        System.out.println("screen " + n + " " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + texts);
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The window on top: the latest dialog (a dialog fragment's too) while it shows, else the screen's own. */
    private static View front(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
