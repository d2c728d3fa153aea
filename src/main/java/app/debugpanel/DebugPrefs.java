/*
 * Stores the default shared preferences when init is called; reset, which the debug screen calls
 * before binding its views, has an empty body.
 */
package app.debugpanel;

import android.content.Context;
import android.content.SharedPreferences;

import android.preference.PreferenceManager;

public class DebugPrefs {
    private static SharedPreferences prefs;
    private static final int[] steps = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    private static final int[] modes = new int[]{1, 2};

    public static void reset() {
    }

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
