package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchases manager's own preferences (its subscribed and in-app flags).
 */
public final class PrefsFactory {
    private PrefsFactory() {
    }

    public static SharedPreferences create(Application application) {
        return application.getSharedPreferences("bgn_purchases_manager", Context.MODE_PRIVATE);
    }
}
