package mobi.evnetor.gamingvpn.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {
    /**
     * An activity counts as alive until it is destroyed, any other non-null context is alive, and
     * null never is.
     */
    public static boolean isContextAlive(Context context) {
        // Any context that is not an activity can be considered "alive" as long as it's not null
        if(!(context instanceof Activity))
            return context != null;

        return !((Activity) context).isDestroyed();
    }
}
