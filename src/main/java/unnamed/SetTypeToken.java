package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

/**
 * Gson type of the key set BGNBackupAgent keeps under "c".
 */
public final class SetTypeToken extends TypeToken<Set<String>> {
}
