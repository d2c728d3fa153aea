/*
 * Opens the analytics module's own SharedPreferences file, private to this app, by its fixed name
 * on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the analytics module (keys com.sampledev.analyticsmodule.*).
 */
public final class AnalyticsPreferences {
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("com.sampledev.analyticsmodule", Context.MODE_PRIVATE);
    }
}
