/*
 * Receives log records without reading them; onLog only asks whether a tag is loggable at debug
 * level.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.Nullable;

public final class CrashlyticsLogger implements LogListener {
    @Override
    public final void onLog(@Nullable LogRecord logRecord) {
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
    }
}
