/*
 * Reads a named entry from Settings.System through the supplied ContentResolver, returning null
 * when it is unset. logWithTag joins message and suffix and passes the result, with tag, to q0.a.
 */
package unnamed;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsReader implements com.applovin.impl.sdk.m.d {

    public static void logWithTag(final String message, final String suffix, final String tag) {
        com.mbridge.msdk.foundation.tools.q0.a(tag, new StringBuilder(message).append(suffix).toString());
    }

    @Override
    public String a(final ContentResolver resolver, final String key) {
        return Settings.System.getString(resolver, key);
    }

}
