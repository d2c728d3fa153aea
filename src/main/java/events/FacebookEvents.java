/*
 * Sends Facebook app events through FacebookEventLogger. activateApp builds a new logger for each
 * call and logs a fixed activation event with no parameters.
 */
package events;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.async.FacebookComponent;
import app.async.FacebookHelper;
import unnamed.FacebookEventLogger;

/**
 * Facebook app events: app activation and a per-context event logger.
 */
public final class FacebookEvents {
    private FacebookEvents() {
    }

    public static void activateApp(Application application) {
        newLogger(application).logEvent("fb_mobile_activate_app", new Bundle());
    }

    public static Logger newLogger(Context context) {
        return new Logger(context);
    }

    public static final class Logger {
        private final FacebookEventLogger logger;

        Logger(Context context) {
            this.logger = new FacebookEventLogger(context, null);
        }

        public void logEvent(String eventKey, Bundle parameters) {
            // The wrapped logger takes the parameters first and the event key second.
            logger.logEvent(parameters, eventKey);
            // The debug line is written only when app-events logging behaviour is switched on in
            // FacebookHelper.
            if (FacebookHelper.isLoggingBehaviorEnabled(FacebookComponent.APP_EVENTS)) {
                android.util.Log.d("FacebookEvents", "Logged " + eventKey);
            }
        }
    }
}
