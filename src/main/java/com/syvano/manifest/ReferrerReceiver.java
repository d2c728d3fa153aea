/*
 * On a referrer broadcast, reads the application meta-data and starts Analytics initialization
 * when both keys are present and Analytics is not yet initialized. It then forwards the intent to
 * a ReferrerIntentTask on GlobalState's executor. Initialization and forwarding run one after the
 * other, and both are skipped when there is no meta-data.
 */
package com.syvano.manifest;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.syvano.analytics.Analytics;
import com.syvano.analytics.ReferrerIntentTask;

import unnamed.GlobalState;
import app.recycler.util.Logger;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.info("ReferrerReceiver", "Referrer broadcast received.");
        // Without application meta-data nothing happens, not even forwarding the intent. The
        // meta-data is only filled in when asked for with GET_META_DATA.
        BaseBundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        if (metaData != null) {
            // A missing key gives an empty string, which the check below treats the same as an
            // absent value.
            String key = metaData.getString("eventPrefix", "");
            String utmSource = metaData.getString("utmSource", "");
            Logger.verbose("ReferrerReceiver");
            // All four conditions must hold. The instanceof check is also what makes the cast to
            // Application below possible.
            if (!key.isEmpty() && !utmSource.isEmpty() && !Analytics.isInitialized() && context.getApplicationContext() instanceof Application) {
                Logger.info("ReferrerReceiver", "BGNAnalytics initialize called.");
                Application app = (Application) context.getApplicationContext();
                new Analytics.Initializer(app, key, utmSource).start();
            } else {
                // Otherwise it logs which of the conditions failed, without starting anything.
                Logger.warn("ReferrerReceiver", "BGNAnalytics initialize skipped. Data:\n"
                        + "Event key empty: " + key.isEmpty() +
                        "utmSource empty: " + utmSource.isEmpty() +
                        ", BGNAnalytics initialized: " + Analytics.isInitialized());
            }
            // The intent is forwarded whenever meta-data exists, whether or not initialization was
            // started.
            GlobalState.execute(new ReferrerIntentTask(context, intent), false);
        }
    }
}
