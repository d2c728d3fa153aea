/*
 * Immutable record of a failed preferences write: the file name, key, value and the throwable
 * captured with it.
 */
package app.prefs;

public class PrefsFailureInfo {
    private final String prefName;
    private final String key;
    private final Throwable stackTrace;
    private final Object value;

    public PrefsFailureInfo(String prefName, String key, Object value, Throwable stackTrace) {
        this.prefName = prefName;
        this.key = key;
        this.stackTrace = stackTrace;
        this.value = value;
    }

    @Override
    public String toString() {
        // The throwable is shown by its own toString, not as a full stack trace.
        return "{sharedPrefName='" + this.prefName + "', key='" + this.key + "', stackTrace=" + this.stackTrace + ", value=" + this.value + "}";
    }
}
