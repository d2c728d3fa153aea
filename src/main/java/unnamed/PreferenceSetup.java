package unnamed;

import android.content.Context;

import app.prefs.MultiProcessBroadcastSender;

/**
 * Makes sure the cross-process preference change broadcasts are set up before preferences are
 * opened.
 */
public final class PreferenceSetup {

    private PreferenceSetup() {
    }

    public static void ensureReady(Context context) {
        MultiProcessBroadcastSender.init(context);
    }
}
