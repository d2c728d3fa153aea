package unnamed;

import android.content.Context;

/**
 * The application context and id used by the SDK parts of the app.
 */
public final class SdkContext {

    private SdkContext() {
    }

    public static Context context() {
        return AppBase.instance;
    }

    public static String appId() {
        return AppBase.instance.getPackageName();
    }
}
