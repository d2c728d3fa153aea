package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Facebook app-events logger for one context. The Facebook SDK is not part of this build, so the
 * events go to the log only.
 */
public final class FacebookEventLogger {
    public final String packageName;
    public final String applicationId;

    public FacebookEventLogger(Context context, String applicationId) {
        this.packageName = context == null ? null : context.getPackageName();
        this.applicationId = applicationId;
    }

    public void logEvent(Bundle parameters, String eventKey) {
        Log.i("FacebookEvents", packageName + ": " + eventKey + " " + parameters);
    }
}
