package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of UTF-8 strings, as BGNBackupAgent stores its purchase list and key set.
 */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Text that is not valid Base64 decodes to an empty string.
     */
    public static String decode(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
