package unnamed;

/**
 * Loader of the remote rule config (run by SwitchTask mode 0); loaded turns true once a load
 * attempt has finished.
 */
public final class ConfigLoader {
    public static final ConfigLoader INSTANCE = new ConfigLoader();
    public static volatile boolean loaded = false;

    private ConfigLoader() {
    }
}
