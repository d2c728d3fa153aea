/*
 * Runs one of five deferred tasks chosen by a kind code. Kind 0 performs the app's startup work:
 * it sets an analytics user id, starts an analytics client, records a first open once, listens for
 * remote config and schedules an hourly remote-config refresh. Kinds 1 to 3 and any other kind
 * each pass the target to one ad or event-processing library call.
 */
package unnamed;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.Xd;
import com.mbridge.msdk.config.dynamic.baseview.cusview.MoreOfferContainerView;
import com.moloco.sdk.acm.eventprocessing.l$a;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.remoteConfig.RemoteConfigWorker;

public final class TaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                App app = (App) target;
                int flags = App.DEFAULT_FLAGS;
                // The registry is initialized first, so the list of registered instances below
                // reflects this app.
                AppRegistry.initialize(app);
                try {
                    ArrayList arrayList = new ArrayList();
                    // The instances are copied under the registry lock, so the check below works
                    // on a stable snapshot.
                    synchronized (AppRegistry.lock) {
                        arrayList.addAll(AppRegistry.instances.values());
                    }
                    // A user id is set only when at least one instance is registered.
                    if (!arrayList.isEmpty()) {
                        String string = PrefsStore.get(app).preferences.getString("firebase_user_id", null);
                        // A missing or empty stored id is replaced by a random UUID and saved, so
                        // the same id is reused on later launches.
                        if (string == null || string.isEmpty()) {
                            string = UUID.randomUUID().toString();
                            PrefsStore.get(app).preferences.edit().putString("firebase_user_id", string).apply();
                        }
                        FirebaseAnalytics.getInstance(app).a_4.zzM(string);
                    }
                } catch (Exception e) {
                    Log.e("Application", "Failed to set Firebase Analytics User-ID", e);
                }
                com.syvano.analytics.g analytics = com.syvano.analytics.g.v;
                // The client is configured with the app and two fixed labels, given a callback,
                // and then started by these two calls in this order.
                com.syvano.analytics.g.a initializer = new com.syvano.analytics.g.a(app, "GAVPN", "Example_GamingVPN");
                initializer.e = new AppInitCallback(app);
                initializer.b();
                initializer.a();
                // The flag starts as false, so "first_open" is sent only until the flag below is
                // written as true; later launches skip it.
                if (!PrefsStore.get(app).preferences.getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false)) {
                    com.syvano.analytics.g.g(app, "first_open").b();
                    PrefsUtil.putBoolean(PrefsStore.get(app).preferences, "mobi.evnetor.gamingvpn.app_first_opened", true);
                }
                app.remoteConfig.a(new App.MrecConfigListener(app));
                try {
                    WorkDatabaseHolder holder = WorkDatabaseHolder.getInstance(app);
                    UniqueWorkPolicy policy = UniqueWorkPolicy.KEEP;
                    // The work repeats every hour and first runs after a one-hour delay.
                    WorkRequestBase.Builder builder = (RepeatingWorkRequest.Builder) new RepeatingWorkRequest.Builder(RemoteConfigWorker.class, 1L, TimeUnit.HOURS).setDelay(1L, TimeUnit.HOURS);
                    NetworkRequirement notRequired = NetworkRequirement.NOT_REQUIRED;
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    NetworkRequirement connected = NetworkRequirement.CONNECTED;
                    connected.getClass();
                    // The constraints require a connected network; the set of extra entries passed
                    // here is empty.
                    builder.spec.constraints = new WorkConstraints(connected, false, false, true, false, -1L, -1L, CollectionUtils.toSet(linkedHashSet));
                    // The work is enqueued under a fixed unique name with the KEEP policy.
                    holder.enqueueUniqueWork("RemoteConfigWork", policy, (RepeatingWorkRequest) builder.build());
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                MoreOfferContainerView.b((MoreOfferContainerView) target);
                return;
            case 2:
                Xd.i((Xd) target);
                return;
            case 3:
                com.moloco.sdk.acm.eventprocessing.l processor = (com.moloco.sdk.acm.eventprocessing.l) target;
                // Launches the processor's coroutine on the processor's scope field with default
                // context and start arguments; the last argument is the call's default mask.
                CoroutineLauncher.launch(processor.d, null, null, new l$a(processor, null), 3);
                return;
            // Any code above 3 lands here, so the target must then be a Supplier.
            default:
                com.ironsource.ub.e((Supplier) target);
                return;
        }
    }
}
