package bootstrap;

import android.content.Context;

import app.recycler.util.BgnUtils;

/**
 * Library set-up that needs only the base context, run from attachBaseContext.
 */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void init(Context base) {
        BgnUtils.init(base);
    }
}
